/*
 * Shows the detail of one metro route, passed in as JSON through the start intent, and lets the
 * user turn on arrival reminders for it. loadDirectionData parses the JSON on a worker thread into
 * three things: a station table keyed by name, one list section per line, and one geofence
 * notifier per transfer or final station. It then fills the route header and the list adapter on
 * the main thread. The reminder button starts a Baidu LocationClient with those notifiers
 * registered and a foreground notification, and each notifier removes itself after its first
 * alert. Switching off, confirming the back dialog, or finishing the activity cancels notification
 * NOTIFICATION_FLAG and stops the client.
 */
package com.nearme.wallet.bus.ui;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.nearme.bus.R;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.JsonUtils;
import com.nearme.utils.NotificationChannels;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bus.adapter.MetroDirectionDetailAdapter;
import com.nearme.wallet.bus.model.MetroDirectionInfo;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.location.GpsDialogListener;
import com.nearme.wallet.location.MercatorConverter;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 地铁换乘路线详情
 */
public class MetroDirectionDetailActivity extends BusBaseActivity {

    // 抵达提醒通知ID
    private static final int NOTIFICATION_FLAG = 100001;

    // 方向数据
    public static String detailJsonKey = "KEY_DETAIL_JSON";

    // 方向信息
    private MetroDirectionInfo directionInfo;

    // 路线信息
    private ArrayList<MetroDirectionDetailAdapter.DirectionSection> detailItems;

    // 站点信息表
    private HashMap<String, StationInfo> stationMap;

    private MetroDirectionDetailAdapter adapter;

    private TextView timesView, countView, byStationView;

    private View titleContent;

    private RecyclerView recyclerView;

    private RelativeLayout emptyLayout;

    private NetStatusErrorView errorView;
    
    // 抵达提醒按钮
    private View buttonContainer;
    private NearButton button;

    private boolean enabled = true;

    // 通知管理器
    private NotificationManager notificationManager;

    // 定位客户端
    private LocationClient locationClient;
    
    // 抵达提醒标志
    private boolean tracking = false;
    
    // 是否已释放提醒资源
    private boolean destroyed = false;
    
    // 是否已注册监听器
    private boolean listenersRegistered = false;
    
    // 抵达监听器
    private ArrayList<ArrivalNotifier> arrivalListeners;
    
    // 是否在前台
    private boolean resumed = false;
    
    @Override
    public final int getLayoutResId() {
        return R.layout.layout_bus_metro_direct_detail;
    }

    /**
     * Views are bound first and the asynchronous load starts last, so every view field the load's
     * UI task touches is already set before that task can run.
     */
    @Override
    public final void initViews() {
        super.initViews();

        titleContent = findViewById(R.id.title_content);
        timesView = (TextView) findViewById(R.id.times);
        countView = (TextView) findViewById(R.id.count);
        byStationView = (TextView) findViewById(R.id.by_station);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        
        buttonContainer = findViewById(R.id.button_container);
        button = (NearButton) findViewById(R.id.button);
        // 添加线性布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // 初始化空数据布局
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
        // 布局动画
        ImageView emptyImage = findViewById(R.id.iv_empty);
        // The empty-state image is only animated when its drawable is an AnimatedVectorDrawable,
        // which exists from API 21 on; any other drawable stays static.
        Drawable drawable = emptyImage.getDrawable();
        // 适用SDK 21及以上的矢量帧动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && drawable instanceof AnimatedVectorDrawable) {
            // 启动动画
            ((AnimatedVectorDrawable)drawable).start();
        }
        // 加载异常视图
        errorView = (NetStatusErrorView) findViewById(R.id.error_view);
        errorView.setBg(R.color.color_ffffff);
        // The error view doubles as the loading view; a click on it reaches onClick, which runs
        // the whole load again.
        setLoadingView(errorView);
        setOnclickListenerNonDouble(errorView);
        
        // Clicks on the reminder button are routed to onClick, which toggles tracking.
        setOnclickListenerNonDouble(button);
        
        // 返回按钮事件
        NearToolbar actionBar = getNearToolbar();
        if (actionBar != null) {
            // The toolbar's back arrow goes through onBackPressed, so an active reminder still
            // asks for confirmation before leaving.
            actionBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        
        // 加载方向数据
        loadDirectionData();
        // Fetches and caches the NotificationManager up front; later calls reuse the cached
        // instance.
        getNotificationManager();
    }

    /**
     * 加载方向数据
     */
    private void loadDirectionData() {
        // The intent is captured on the calling thread and read by the worker. If the intent or
        // its JSON extra is missing, no UI task is posted and the views keep their layout
        // defaults.
        final Intent startIntent = getIntent();

        // 创建数据加载任务
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (startIntent != null) {
                    String detailJson = startIntent.getStringExtra(detailJsonKey);

                    if (detailJson != null) {
                        try {
                            // 解析路线
                            JsonUtils.getInstance();
                            // Parsing runs on the worker thread; a parse failure is caught below,
                            // the fields below keep their earlier values, and the UI task is still
                            // posted.
                            directionInfo = JsonUtils.fromJson(detailJson, MetroDirectionInfo.class);

                            // 创建站点信息表
                            int maxStationCount = 20;
                            // Capacity 20 only sizes the map, so more stations still fit. Stations
                            // are keyed by name, so a later station with the same name replaces an
                            // earlier one.
                            final HashMap<String, StationInfo> stationHashMap = new HashMap<>(maxStationCount);

                            if (directionInfo != null&& directionInfo.stations != null) {
                                for (MetroDirectionInfo.Station station : directionInfo.stations) {
                                    if (station != null && station.name != null) {
                                        stationHashMap.put(station.name, new StationInfo(station));
                                    }
                                }
                            }

                            // 创建路线，一个线路算作一段路线，同时计算可通知的站点
                            final ArrayList<MetroDirectionDetailAdapter.DirectionSection> directionItems = new ArrayList<>(maxStationCount);
                            // Each line can add up to two notifiers: one for the last name in its
                            // getMsNames list and one for its esName. Each is added only when that
                            // name is found in the station table.
                            final ArrayList<ArrivalNotifier> arrivalNotifiers = new ArrayList<>(10);

                            if (directionInfo != null && directionInfo.lines != null) {
                                for (int index = 0; index < directionInfo.lines.size(); index ++) {
                                    MetroDirectionInfo.Line metroLine = directionInfo.lines.get(index);
                                    directionItems.add(new MetroDirectionDetailAdapter.DirectionSection(metroLine));

                                    ArrayList<String> childNames = metroLine.getMsNames();
                                    if (childNames != null && childNames.size() > 0) {
                                        StationInfo stationInfo = stationHashMap.get(childNames.get(childNames.size() - 1));
                                        if (stationInfo != null) {
                                            // 最后一条线路的站点为抵达，其余为预提醒
                                            if (index == directionInfo.lines.size() - 1) {
                                                stationInfo.arrivalState = 2;
                                            } else {
                                                stationInfo.arrivalState = 1;
                                            }
                                            // The notifier copies the station's coordinates into
                                            // its geofence when it is built; a station without
                                            // latLng yields a notifier with no location set.
                                            ArrivalNotifier notifier = new ArrivalNotifier(stationInfo);
                                            arrivalNotifiers.add(notifier);
                                        }
                                    }

                                    // esName follows the same state rule as the last getMsNames
                                    // entry. When both name the same station, that shared
                                    // StationInfo gets two notifiers.
                                    if (metroLine.esName != null) {
                                        StationInfo stationInfo = stationHashMap.get(metroLine.esName);
                                        if (stationInfo != null) {
                                            // 最后一条线路的站点为抵达，其余为预提醒
                                            if (index == directionInfo.lines.size() - 1) {
                                                stationInfo.arrivalState = 2;
                                            } else {
                                                stationInfo.arrivalState = 1;
                                            }
                                            ArrivalNotifier notifier = new ArrivalNotifier(stationInfo);
                                            arrivalNotifiers.add(notifier);
                                        }
                                    }
                                }
                            }
                            // Results reach the fields only after the whole parse succeeds, so the
                            // UI task never sees a half-built list; the fields are read on the
                            // main thread after runOnMain.
                            detailItems = directionItems;
                            stationMap = stationHashMap;
                            arrivalListeners = arrivalNotifiers;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 主线程更新视图
                        Runnable uiTask = new Runnable() {
                            @Override
                            public void run() {
                                // A route counts as shown only when both the parsed info and the
                                // section list exist; otherwise the header and list are hidden and
                                // the empty layout is shown.
                                if (directionInfo != null && detailItems != null) {
                                    titleContent.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.GONE);

                                    if (TextUtils.isEmpty(directionInfo.getTtime())) {
                                        timesView.setVisibility(View.GONE);
                                    } else {
                                        timesView.setVisibility(View.VISIBLE);
                                        timesView.setText(directionInfo.getTtime());
                                    }

                                    if (TextUtils.isEmpty(directionInfo.getTstations())) {
                                        countView.setVisibility(View.GONE);
                                    } else {
                                        countView.setVisibility(View.VISIBLE);
                                        countView.setText(directionInfo.getTstations());
                                    }

                                    // Line-name chips fill up to three header rows by running
                                    // character count: totals up to 18 stay in row 1, 19 to 36 go
                                    // to row 2, and above 36 go to row 3.
                                    int headMaxCount = 18;

                                    // 已排入的线路名字符数
                                    int stationCount = 0;
                                    LinearLayout contentView = findViewById(R.id.stations_content_1);
                                    LayoutInflater layoutInflater = LayoutInflater.from(MetroDirectionDetailActivity.this);
                                    
                                    // Each section with a line name gets one chip, inflated from
                                    // the head layout and tinted with the section colour. A
                                    // section without a name is skipped and adds no arrow.
                                    for (int index = 0; index < detailItems.size(); index ++) {
                                        View cardView = layoutInflater.inflate(R.layout.bus_metro_direct_detail_head_st, null);
                                        TextView nameText = (TextView) cardView.findViewById(R.id.name);

                                        MetroDirectionDetailAdapter.DirectionSection section = detailItems.get(index);
                                        
                                        if (section == null || section.line == null || TextUtils.isEmpty(section.line.lnName)) {
                                            continue;
                                        }
                                        
                                        nameText.setText(section.line.lnName);

                                        // Only a GradientDrawable background can be recoloured;
                                        // any other background keeps its layout colour.
                                        Drawable background = nameText.getBackground();
                                        if (background instanceof GradientDrawable) {
                                            ((GradientDrawable) background).setColor(section.color);
                                        }

                                        // 换到新的一行时箭头去掉起始内边距
                                        boolean repaddingRight = true;

                                        // 首线路信息
                                        if (index == 0) {
                                            if (TextUtils.isEmpty(section.line.ssName)) {
                                                byStationView.setVisibility(View.GONE);
                                            } else {
                                                byStationView.setVisibility(View.VISIBLE);
                                                byStationView.setText(getString(R.string.bus_trip_go_on_station, section.line.ssName));
                                            }
                                        }

                                        // 将线路插入stationcontent
                                        int lineFullCount = section.line.lnName.length();
                                        // Worked example: names of length 10, 6 and 5 give running
                                        // totals 10, 16 and 21, so the first two chips go in row 1
                                        // and the third moves to row 2 as that row's first chip.
                                        stationCount += lineFullCount;
                                        if (stationCount > headMaxCount * 2) {
                                            LinearLayout childContent = (LinearLayout) findViewById(R.id.stations_content_3);
                                            // repaddingRight stays true only for the first chip
                                            // placed in row 2 or row 3, while contentView still
                                            // points at the previous row. Later chips in that row
                                            // find childContent equal to contentView and clear the
                                            // flag.
                                            if (childContent == contentView) {
                                                repaddingRight = false;
                                            }
                                            childContent.setVisibility(View.VISIBLE);
                                            contentView = childContent;
                                        } else if (stationCount > headMaxCount) {
                                            LinearLayout childContent = (LinearLayout) findViewById(R.id.stations_content_2);
                                            if (childContent == contentView) {
                                                repaddingRight = false;
                                            }
                                            childContent.setVisibility(View.VISIBLE);
                                            contentView = childContent;
                                        } else {
                                            // Row 1 never needs the padding change, because its
                                            // first chip is the route's first line and has no
                                            // arrow.
                                            repaddingRight = false;
                                        }

                                        // 首线路不需要添加箭头
                                        if (index != 0) {
                                            // 首先插入箭头分隔
                                            View arrowView = layoutInflater.inflate(R.layout.bus_metro_direct_detail_head_arrow, null);

                                            // An arrow that opens a new row loses its start
                                            // padding, so that row starts flush.
                                            if (repaddingRight) {
                                                arrowView.setPaddingRelative(0, arrowView.getTop(),
                                                        arrowView.getPaddingEnd(), arrowView.getBottom());
                                            }

                                            // The arrow is added before its chip, so rows after
                                            // the first begin with an arrow.
                                            contentView.addView(arrowView);
                                        }

                                        contentView.addView(nameText);
                                    }
                                } else {
                                    titleContent.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                    // 显示布局
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                                
                                // 显示通知按钮
                                if (arrivalListeners != null && !arrivalListeners.isEmpty()) {
                                    // The reminder button appears only when at least one transfer
                                    // or arrival station was found in the station table.
                                    if (buttonContainer != null) {
                                        buttonContainer.setVisibility(View.VISIBLE);
                                    }
                                }

                                // 绑定到列表
                                adapter = new MetroDirectionDetailAdapter();
                                // A new adapter is created on every load, so a reload from the
                                // error view replaces the previous list.
                                recyclerView.setAdapter(adapter);
                                adapter.directionInfo = directionInfo;
                                // Without sections the adapter's own list is cleared, so the list
                                // ends up empty.
                                if (detailItems == null) {
                                    adapter.sections.clear();
                                } else {
                                    adapter.sections = detailItems;
                                }
                                adapter.notifyDataSetChanged();
                            }
                        };

                        // All view work is posted to the main thread; the worker only parses.
                        ThreadUtils.runOnMain(uiTask);
                    }
                }
            }
        };

        // 执行数据任务
        ThreadUtils.execute(task);
    }

    /**
     * A tap on the error view re-runs the whole load. A tap on the reminder button toggles
     * tracking, and GPS is checked only when turning tracking on.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (v.getId() == R.id.error_view) {
            loadDirectionData();
        } else if (viewId == R.id.button) {
            // 判断是否ＧＰＳ未开启
            if (!tracking) {
                LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
                // 弹出提示用户去开启
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // With GPS off, the dialog offers the settings screen or cancel, and the
                    // method returns without changing tracking or the button text.
                    GpsDialogListener listener = new GpsDialogListener(this);
                    Dialog dialog = new NearAlertDialog.Builder(this)
                            .setTitle(com.nearme.customcompenents.R.string.gps_setting_confirm_title)
                            .setMessage(com.nearme.customcompenents.R.string.gps_setting_confirm_msg)
                            .setPositiveButton(com.nearme.customcompenents.R.string.gps_setting_confirm_bt_goto, listener)
                            .setNegativeButton(com.nearme.customcompenents.R.string.cancel, listener)
                            .create();
                    dialog.show();
                    return;
                }
            }
            
            // 切换状态
            if (tracking) {
                // 停止监听
                tracking = false;
                // Turning off stops location updates and drops the foreground notice. The
                // notifiers stay registered, and listenersRegistered stays true for the next
                // start.
                if (locationClient != null) {
                    locationClient.stop();
                    locationClient.disableLocInForeground(true);
                }
                // 取消提示
                getNotificationManager().cancel(NOTIFICATION_FLAG);
            } else {
                tracking = true;
                // 8.0通知
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android 8.0 a notification needs a channel; this channel id must match
                    // the one buildNotification passes to its builder.
                    NotificationManager notificationManager = getNotificationManager();
            
                    String platformChannelName = getString(R.string.bus_trip_arrive_tip_channel_name);
                    NotificationChannels.createChannel(platformChannelName, "Wallet_channel_LOCATION", platformChannelName, notificationManager, true);
                }

                // The client is built once and reused across toggles. It uses high-accuracy mode
                // with GPS, bd09ll coordinates to match the notifiers' geofences, and repeated
                // fixes every 5 * 1000 = 5000 ms.
                if (locationClient == null) {
                    locationClient = new LocationClient(AppUtil.getAppContext());
                    LocationClientOption option = new LocationClientOption();
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                    option.setOpenGps(true);
                    option.setCoorType("bd09ll");
                    option.setIsNeedAddress(true);

                    //设置定位间隔
                    option.setScanSpan(5 * 1000);

                    option.setOnceLocation(false);

                    locationClient.setLocOption(option);
                }
                
                // 前台定位通知
                String tips = getString(R.string.bus_trip_arrive_tip_notice_msg);
                // The client shows this ongoing notice while locating in the foreground. It shares
                // its id with the arrival alerts, so an alert replaces it and one cancel clears
                // both.
                Notification notification = buildNotification(this,
                        getString(R.string.bus_trip_arrive_tip_notice_title), tips, tips);
                // Notifiers are registered only on the first successful start; later starts just
                // re-enable the foreground notice and restart the client.
                if (listenersRegistered) {
                    if (notification != null) {
                        locationClient.enableLocInForeground(NOTIFICATION_FLAG, notification);
                    }
                    locationClient.restart();
                    // 提示开启位置提醒成功
                    String warnTip = getString(R.string.bus_trip_arrive_tip_toast);
                    Context context = AppUtil.getAppContext();
                    ToastUtil.getInstance(context).showToast(warnTip, Toast.LENGTH_LONG);
                } else {
                    // 监听位置
                    if (arrivalListeners != null) {
                        for (ArrivalNotifier listener : arrivalListeners) {
                            // Stations already marked notified are not registered.
                            // listenersRegistered becomes true only if at least one notifier was
                            // registered.
                            if (listener != null && listener.station != null
                                    && !listener.station.notified) {
                                locationClient.registerNotify(listener);
                                listenersRegistered = true;
                            }
                        }
                    }
                    if (notification != null) {
                        locationClient.enableLocInForeground(NOTIFICATION_FLAG, notification);
                    }
                    locationClient.start();
                    // 提示开启位置提醒成功
                    String warnTip = getString(R.string.bus_trip_arrive_tip_toast);
                    Context context = AppUtil.getAppContext();
                    ToastUtil.getInstance(context).showToast(warnTip, Toast.LENGTH_LONG);
                }
            }
            
            // 改变按钮文本
            if (tracking) {
                // The button text follows the final tracking state; the GPS early return never
                // reaches this point.
                button.setText(R.string.bus_trip_arrive_tip_close);
            } else {
                button.setText(R.string.bus_trip_arrive_tip_open);
            }
        }
    }

    /**
     * Builds the ongoing, high-priority notice used both for the foreground location service and
     * for arrival alerts. On Android 8.0 and later it is bound to the channel created in onClick.
     */
    private static Notification buildNotification(Context context, String title, String detail, String ticker) {
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, "Wallet_channel_LOCATION");
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setContentTitle(title);//创建通知标题
        builder.setContentText(detail);//通知内容
        if (!TextUtils.isEmpty(ticker)) {
            builder.setTicker(ticker);//设置状态栏提示
        }
        builder.setSmallIcon(R.drawable.icon_wallet_launcher);//icon

        //通知是否自动消失
        builder.setAutoCancel(false);//设置通知不可取消
        // Ongoing and not auto-cancelled, so the notice stays until cancel(NOTIFICATION_FLAG)
        // runs.
        builder.setOngoing(true);
        builder.setWhen(System.currentTimeMillis());   //发生提醒位置的时间
        builder.setPriority(Notification.PRIORITY_HIGH);   //高优先级别
        // A tap opens this activity in a new task. With request code NOTIFICATION_FLAG and
        // FLAG_UPDATE_CURRENT, each build updates the same PendingIntent instead of adding
        // another.
        Intent intent = new Intent(context, MetroDirectionDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_FLAG, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);//内容栏点击发生的intent

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0
            //构建一个临时的Intent
            PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_FLAG, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);// 设置锁屏页面是否显示，消息内容
            builder.setFullScreenIntent(pendingIntent, true);//显示通知
        }
        // DEFAULT_ALL applies the default sound, vibration and lights each time the notice is
        // posted.
        builder.setDefaults(Notification.DEFAULT_ALL);
        return builder.build();
    }
    
    /**
     * While tracking, back asks before leaving. Only the positive button cancels the notice and
     * finishes; location then stops in onStop, because isFinishing is true there.
     */
    @Override
    public void onBackPressed() {
        // 已经开启提醒
        if (tracking) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                        
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        getNotificationManager().cancel(NOTIFICATION_FLAG);
                        finish();
                    }
                }
            };
            // 弹出是否放弃抵达提醒
            Dialog dialog = new NearAlertDialog.Builder(this)
                    .setTitle(R.string.bus_trip_arrive_tip_exit_confirm)
                    .setPositiveButton(R.string.make_sure, listener)
                    .setNegativeButton(R.string.cancel, listener)
                    .create();
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumed tells onNotify whether to repeat an alert as a toast.
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
        // Tracking keeps running while the activity is only in the background; it stops here only
        // when the activity is finishing.
        if (isFinishing()) {
            stopTracking();
        }
    }

    @Override
    public void onDestroy() {
        // stopTracking sets destroyed, so a stop already done in onStop is not repeated here.
        if (!destroyed) {
            stopTracking();
        }
        super.onDestroy();
    }

    /**
     * Cancels the shared notification id and stops the client. It leaves the tracking flag and the
     * registered notifiers unchanged.
     */
    private void stopTracking() {
        NotificationManager notificationManager = getNotificationManager();
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_FLAG);
        }
        if (locationClient != null) {
            locationClient.stop();
            locationClient.disableLocInForeground(true);
        }
        destroyed = true;
    }

    /**
     * Fetches the system NotificationManager on first use and returns the cached instance after
     * that.
     */
    final NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    @Override
    protected final String requestCplc() {
        return null;
    }

    @Override
    public final boolean checkNfcAndService(Context context) {
        return false;
    }

    /**
     * Holds one route station and its reminder state. The station table and its notifiers share
     * one StationInfo, so notified, once set by onNotify, is seen when onClick next registers
     * notifiers.
     */
    public static final class StationInfo {
        
        // 站点上的经纬度
        public LatLng latLng;
        
        // 站点名
        public String stationName;

        // 站点标志
        public MetroDirectionInfo.Station station;
        
        // 站点抵达信息
        public int arrivalState;
        
        // 是否已提醒
        public boolean notified;
        
        /**
         * Station coordinates arrive as Mercator px/py and are converted through
         * MercatorConverter. latLng stays null when either coordinate or either converted key is
         * missing.
         */
        public StationInfo(MetroDirectionInfo.Station station) {
            this.station = station;
            if (this.station != null) {
                if (this.station.px != null && this.station.py != null) {
                    Map<String, Double> pos = MercatorConverter.mercatorToLatLng(this.station.px, this.station.py);
                    if (pos.containsKey("lng") && pos.containsKey("lat")) {
                        latLng = new LatLng(pos.get("lat"), pos.get("lng"));
                    }
                }

                stationName = this.station.name;
            }
        }
    }
    
    /**
     * Baidu location geofence listener for one station, registered with the activity's
     * LocationClient. The SDK calls onNotify when a fix falls within the set radius of the point.
     */
    final class ArrivalNotifier extends BDNotifyListener {
        
        // 绑定的站点
        private StationInfo station;
        
        public ArrivalNotifier(StationInfo info) {
            station = info;
            if (station != null && station.latLng != null) {
                double latitude = station.latLng.latitude;
                double longitude = station.latLng.longitude;
                // The point is given in bd09ll with radius 200, matching the coordinate type set
                // on the client.
                SetNotifyLocation(latitude, longitude, 200, "bd09ll");
            }
        }

        /**
         * Posts the arrival or pre-arrival alert under NOTIFICATION_FLAG, which replaces the
         * ongoing location notice. It then marks the station notified and removes this listener,
         * so it fires once.
         */
        @Override
        public void onNotify(BDLocation bdLocation, float v) {
            super.onNotify(bdLocation, v);

            // 显示抵达提醒
            if (station != null) {
                String title = getString(R.string.bus_trip_arrive_tip_notice_title_arrive);
                String content;
                // arrivalState 2 marks a station on the route's last line; any other value gets
                // the pre-arrival text.
                if (station.arrivalState == 2) {
                    content = getString(R.string.bus_trip_arrive_tip_notice_msg_arrive, station.stationName);
                } else {
                    content = getString(R.string.bus_trip_arrive_tip_notice_msg_pre, station.stationName);
                }
                
                // 标志已提醒
                station.notified = true;

                // 通知提醒
                Notification notification = buildNotification(MetroDirectionDetailActivity.this, title, content, content);
                getNotificationManager().notify(NOTIFICATION_FLAG, notification);

                // 移除提醒监听
                if (locationClient != null) {
                    locationClient.removeNotifyEvent(this);
                }
                
                // 显示通知标题
                if (resumed) {
                    Context context = AppUtil.getAppContext();
                    ToastUtil.getInstance(context).showToast(content, Toast.LENGTH_LONG);
                }
            }
        }
    }
}
