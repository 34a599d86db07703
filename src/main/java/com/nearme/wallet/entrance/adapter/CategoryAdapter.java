/*
 * Fills an expandable list. Each CardDisplayRsp is a group headed by its displayTypeName, and each
 * of its keyTypeDisplays entries is a child row. A child's style picks the row layout, and its
 * type picks the click action. Types 0 and 1 open the /entrance/findOutMore page with different
 * TYPE extras. Type 2 opens /entrance/selectAreas, carrying orderNo when one was given. Type 3
 * shows a dialog that opens an installed package or sends the user to its market page. Every
 * action logs events through the static report helpers, which share the "906000" identifier.
 */
package com.nearme.wallet.entrance.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.nfc.domain.door.rsp.CardDisplayEntity;
import com.nearme.nfc.domain.door.rsp.CardDisplayRsp;
import com.nearme.router.Router;
import com.nearme.utils.RequestThrottle;
import com.nearme.utils.GreyScaleUtil;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.statistics.EntranceStatistics;
import com.nearme.wallet.entrance.utils.view.DialogUtils;
import com.nearme.wallet.utils.PackageHelper;
import com.nearme.webview.web.FragmentWebLoadingBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CategoryAdapter extends BaseExpandableListAdapter {
    /**
     * Assigned by callers. Null groups and null or empty child lists are handled in
     * getChildrenCount and getGroupView.
     */
    public List<CardDisplayRsp> displayList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Only used by type 2 clicks, and only when non-empty.
     */
    private String orderNo;

    public CategoryAdapter(Context context, String orderNo) {
        this.context = context;
        this.orderNo = orderNo;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return null == displayList ? 0 : displayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Guards each level in turn: a null list, a group index past the end, a null group, and
        // null or empty children all give 0. Example: a group whose keyTypeDisplays is null has 0
        // children, so getChildView is never called for it.
        return (null == displayList || displayList.size() <= groupPosition || null == displayList.get(groupPosition)
                || Utilities.isNullOrEmpty(displayList.get(groupPosition).getKeyTypeDisplays())) ?
                0 : displayList.get(groupPosition).getKeyTypeDisplays().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Unlike getChildrenCount, this has no guard: a null group here throws.
        return displayList.get(groupPosition).getDisplayTypeName();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return displayList.get(groupPosition).getKeyTypeDisplays().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final CardDisplayRsp entity = displayList.get(groupPosition);
        // A null group gets a fresh, empty title view instead of reusing convertView.
        if (null == entity) {
            return createTitleView();
        }
        if (null == convertView) {
            convertView = createTitleView();
        } else {
            // A reused view may carry a different holder type. Recreating it when the tag is not a
            // TitleViewHolder keeps the cast below valid.
            if (!(convertView.getTag() instanceof TitleViewHolder)) {
                convertView = createTitleView();
            }
        }
        final TitleViewHolder holder = (TitleViewHolder) convertView.getTag();
        // An empty name leaves the text of the reused view unchanged.
        if (!TextUtils.isEmpty(entity.getDisplayTypeName())) {
            holder.title.setText(entity.getDisplayTypeName());
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Reached only for groups with children, because getChildrenCount returns 0 for null
        // groups and null lists.
        final CardDisplayEntity entity = displayList.get(groupPosition).getKeyTypeDisplays().get(childPosition);
        if (null == entity) {
            return createContentView();
        }
        // Style 1 shows title, content and image; style 2 shows a title-only link row. Any other
        // style keeps convertView as given, or a new content view when none is supplied.
        switch (entity.getStyle()) {
            case 1:
                if (null == convertView) {
                    convertView = createContentView();
                } else {
                    // A reused view with another holder is replaced, so the ContentViewHolder cast
                    // holds.
                    if (!(convertView.getTag() instanceof ContentViewHolder)) {
                        convertView = createContentView();
                    }
                }
                final ContentViewHolder holder = (ContentViewHolder) convertView.getTag();
                if (!TextUtils.isEmpty(entity.getTitle())) {
                    holder.title.setText(entity.getTitle());
                }
                if (!TextUtils.isEmpty(entity.getContent())) {
                    holder.content.setText(entity.getContent());
                }
                if (!TextUtils.isEmpty(entity.getCategoryImg())) {
                    holder.image.setImageUrl(entity.getCategoryImg());
                } else {
                    // Falls back to the bundled category_item01 image when there is no URL.
                    holder.image.setImageResource(R.drawable.category_item01);
                }
                break;
            case 2:
                if (null == convertView) {
                    convertView = createLinkView();
                } else {
                    if (!(convertView.getTag() instanceof LinkViewHolder)) {
                        convertView = createLinkView();
                    }
                }
                final LinkViewHolder linkViewHolder = (LinkViewHolder) convertView.getTag();
                if (!TextUtils.isEmpty(entity.getTitle())) {
                    linkViewHolder.title.setText(entity.getTitle());
                }
                break;
            default:
                if (null == convertView) {
                    convertView = createContentView();
                }
                break;
        }
        // A new throttle is made on every bind, so its state belongs to this binding and starts
        // fresh each time the row is rebound.
        final RequestThrottle throttle = new RequestThrottle();
        // One listener serves every style, including the default branch. What it does depends only
        // on entity.getType().
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (throttle.isThrottled()) {
                    return;
                }
                String appCode = entity.getAppCode();
                String url = entity.getLinkUrl();
                Context context = CategoryAdapter.this.context;
                // Type values other than 0 to 3 do nothing on click.
                switch (entity.getType()) {
                    // Types 0 and 1 differ only in the TYPE extra (enrollIndex or whiteIndex) and
                    // the reported value ("001" or "003"). Both pass the URL, the appCode, the
                    // user right and a "from" path.
                    case 0:
                        LogUtil.w(getLogTag() + "201", "click " + "ENTITY_CARD" + " item btn");
                        Bundle entityBundle = new Bundle();
                        entityBundle.putString(FragmentWebLoadingBase.ARG_URL, url);
                        entityBundle.putString("appCode", appCode);
                        entityBundle.putString("TYPE", "/entrance/enrollIndex");
                        entityBundle.putString("from", "/entrance/category");
                        entityBundle.putString("USER_RIGHT", entity.getUserRight());
                        Router.Builder entityBuilder = new Router.Builder(context);
                        entityBuilder.path = "/entrance/findOutMore";
                        entityBuilder.extras = entityBundle;
                        entityBuilder.enterAnim = -99999999;
                        entityBuilder.exitAnim = 0;
                        entityBuilder.build().navigate();
                        reportEvent("8028",
                                "001");
                        break;
                    case 1:
                        LogUtil.w(getLogTag() + "201", "click " + "DIGIT_CARD" + " item btn");
                        Bundle digitBundle = new Bundle();
                        digitBundle.putString(FragmentWebLoadingBase.ARG_URL, url);
                        digitBundle.putString("appCode", appCode);
                        digitBundle.putString("TYPE", "/entrance/whiteIndex");
                        digitBundle.putString("from", "/entrance/category");
                        digitBundle.putString("USER_RIGHT", entity.getUserRight());
                        Router.Builder digitBuilder = new Router.Builder(context);
                        digitBuilder.path = "/entrance/findOutMore";
                        digitBuilder.extras = digitBundle;
                        digitBuilder.enterAnim = -99999999;
                        digitBuilder.exitAnim = 0;
                        digitBuilder.build().navigate();
                        reportEvent("8028",
                                "003");
                        break;
                    case 2:
                        LogUtil.w(getLogTag() + "201", "click " + "QL" + " item btn");
                        Bundle areaBundle = new Bundle();
                        areaBundle.putString("USER_RIGHT", entity.getUserRight());
                        areaBundle.putString("appCode", appCode);
                        // Here "from" carries "8028", where the findOutMore branches pass a route
                        // path.
                        areaBundle.putString("from", "8028");
                        // orderNO is added only when the adapter was given a non-empty order
                        // number.
                        if (!TextUtils.isEmpty(CategoryAdapter.this.orderNo)) {
                            areaBundle.putString("orderNO", CategoryAdapter.this.orderNo);
                        }
                        Router.Builder areaBuilder = new Router.Builder(context);
                        areaBuilder.path = "/entrance/selectAreas";
                        areaBuilder.extras = areaBundle;
                        areaBuilder.build().navigate();
                        reportEvent("8028",
                                "002");
                        break;
                    case 3:
                        LogUtil.w(getLogTag() + "201", "click " + "KEY_CARD" + " item btn");
                        // Checks whether the entity's package is installed, then shows the open
                        // dialog or the install dialog.
                        if (PackageHelper.isPackageInstalled(context, entity.getPackageName())) {
                            final String contentOpen = entity.getOpenDialogContent();
                            DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Map<String, String> params = new HashMap<>();
                                    params.put("type", "2");
                                    reportEventWithParams("8028", "006", params);
                                }
                            };
                            DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The positive button hands both the URL and the package name
                                    // to openUrlOrLaunch.
                                    PackageHelper.openUrlOrLaunch(CategoryAdapter.this.context, url, entity.getPackageName());
                                    Map<String, String> params = new HashMap<>();
                                    params.put("type", "1");
                                    reportEventWithParams("8028", "006", params);

                                }
                            };
                            // Both dialogs have an empty title, the entity's text as the body, and
                            // the cancel string on the negative button. Showing the dialog logs
                            // value "006" through reportErrorEvent.
                            GreyScaleUtil.applyGreyIfNeeded(DialogUtils.buildDialog(CategoryAdapter.this
                                    .context, "", contentOpen, CategoryAdapter.this.context.getResources().getString(R.string.cancel), CategoryAdapter.this.context.getResources().getString(R.string.goto_open), cancel, ok, false));
                            reportErrorEvent("8028",
                                    "006");
                        } else {
                            final String content = entity.getInstallDialogContent();
                            DialogInterface.OnClickListener cancelDown = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Map<String, String> params = new HashMap<>();
                                    params.put("type", "2");
                                    reportEventWithParams("8028", "005", params);
                                }
                            };
                            DialogInterface.OnClickListener okDown = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The positive button of the install dialog opens the market
                                    // detail for the package.
                                    PackageHelper.openMarketDetail(CategoryAdapter.this.context, entity.getPackageName());
                                    Map<String, String> params = new HashMap<>();
                                    params.put("type", "1");
                                    reportEventWithParams("8028", "005", params);
                                }
                            };
                            GreyScaleUtil.applyGreyIfNeeded(DialogUtils.buildDialog(CategoryAdapter.this
                                    .context, "", content, CategoryAdapter.this.context.getResources().getString(R.string.cancel), CategoryAdapter.this.context.getResources().getString(R.string.goto_install), cancelDown, okDown, false));
                            reportErrorEvent("8028",
                                    "005");
                        }
                        // Runs after either dialog is shown. Example: an installed package whose
                        // user presses the positive button logs 7001/8028/006 and 7201/8028/004 on
                        // the click, then 7201/8028/006 with type "1" on the button.
                        reportEvent("8028",
                                "004");
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View createTitleView() {
        final View view = inflater.inflate(R.layout.item_category_title, null);
        view.setTag(new TitleViewHolder(view));
        return view;
    }

    private View createContentView() {
        final View view = inflater.inflate(R.layout.item_category_content, null);
        view.setTag(new ContentViewHolder(view));
        return view;
    }

    private View createLinkView() {
        final View view = inflater.inflate(R.layout.item_category_link, null);
        view.setTag(new LinkViewHolder(view));
        return view;
    }


    class BaseViewHolder {
        public TextView title;
    }

    final class TitleViewHolder extends BaseViewHolder {
        public TitleViewHolder(View v) {
            title = v.findViewById(R.id.title);
        }
    }

    final class ContentViewHolder extends BaseViewHolder {
        public TextView content;
        public CircleNetworkImageView image;

        public ContentViewHolder(View v) {
            title = v.findViewById(R.id.title);
            content = v.findViewById(R.id.content);
            image = v.findViewById(R.id.img);
        }
    }

    final class LinkViewHolder extends BaseViewHolder {
        public LinkViewHolder(View v) {
            title = v.findViewById(R.id.title);
        }
    }

    /**
     * reportEvent and reportEventWithParams log under "7201", while reportErrorEvent logs under
     * "7001". All three are static and read no adapter state.
     */
    protected static void reportEvent(String key, String value) {
        EntranceStatistics.getInstance().onEvent("906000",
                "7201", key, value);
    }

    protected static void reportErrorEvent(String key,
                                           String value) {
        EntranceStatistics.getInstance().onEvent("906000",
                "7001", key, value);
    }
    protected static void reportEventWithParams(String key, String value, Map<String, String> params) {
        EntranceStatistics.getInstance().onEvent("906000",
                "7201", key, value,
                params);
    }

    /**
     * Click logs append "201" to this tag.
     */
    protected static String getLogTag() {
        return "Wallet_001002 002 ";
    }
}
