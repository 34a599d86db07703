/*
 * A manual test screen for the eID card API. It lists fixed labels in a RecyclerView, and tapping
 * a label calls one EidCardApi method and writes either the success value or the error code and
 * message into the result TextView. The presenter made in createPresenter drives setup: its
 * start() first builds the list through finish2(), then creates the EidCardApiImpl and starts a
 * scan. The click handlers use eidSdk, which is assigned only in start(), so start() must have run
 * before any row is tapped.
 */
package com.nearme.eid;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nearme.common.lib.utils.Views;
import com.nearme.eid.core.EidCallback;
import com.nearme.eid.core.EidCardApi;
import com.nearme.eid.core.job.EidCardApiImpl;
import com.nearme.eid.mvp.EidPresenter;
import com.nearme.eid.mvp.LoadingView;
import com.nearme.router.Router;
import com.ixlano.eidapi.SeIDIDCard;
import com.ixlano.eidapi.SeIDInfo;

import java.util.ArrayList;
import java.util.List;

public class EidTestActivity extends EidBaseActivity<EidPresenter> implements LoadingView {

    /**
     * Assigned only in the presenter's start(); every click branch calls through it.
     */
    private EidCardApi eidSdk;
    private RecyclerView recyclerView;
    /**
     * Each callback overwrites this text, so only the latest call's outcome is visible.
     */
    TextView resultText;
    private TestAdapter adapter;

    @Override
    public EidPresenter createPresenter() {
        // start() wires the view first and opens the SDK second; the list can be shown before
        // eidSdk exists.
        return new EidPresenter() {
            @Override
            public void start() {
                finish2();
                eidSdk = new EidCardApiImpl();
                // Both scan callbacks are empty, so the scan outcome is neither shown nor stored.
                eidSdk.startScan(new EidCallback() {
                    @Override
                    public void onResult(Object o) {

                    }

                    @Override
                    public void onError(String code, String msg) {

                    }
                });
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_eid_test;
    }

    @Override
    public void finish2() {
        // Without the LinearLayoutManager set below, the RecyclerView would lay out no rows at
        // all.
        recyclerView = findViewById(R.id.rcv_eid);
        resultText = findViewById(R.id.tv_result);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // List order is row order. Each label must equal a branch string in onClick exactly,
        // because TextUtils.equals compares case-sensitively; a label with no matching branch does
        // nothing when tapped. A label is only the text that is shown and matched, and the call it
        // triggers is chosen in onClick, not by its name.
        List<String> listChannel = new ArrayList<>();
        listChannel.add("isSupportEid");
        listChannel.add("hasEidCertificate");
        listChannel.add("getEidState");
        listChannel.add("getSecureFacePacket");
        listChannel.add("getSeIDIDCard");
        listChannel.add("getSeIDInfo");
        listChannel.add("getPh1Packet");
        listChannel.add("getPh2Packet");
        adapter = new TestAdapter(listChannel);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    /**
     * Keeps the list reference it is given, with one row per string; getItemCount is items.size().
     */
    public class TestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<String> items;

        public TestAdapter(List<String> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because the RecyclerView adds the row view itself.
            View view = layoutInflater.inflate(R.layout.layout_eid_test_item, parent, false);
            return new ItemViewHolder(view);
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // The title is final so the anonymous listener can capture it. Rows are recycled, so
            // each bind sets a fresh listener that replaces the old one, keeping a tap tied to the
            // current position's label.
            final String title = items.get(position);
            viewHolder.titleView.setText(items.get(position));
            viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each branch calls one SDK method and writes
                    // "label---result---success======value" or
                    // "label---result---error======code:...---msg:...". For example, if
                    // checkStatus reports true, the text becomes
                    // "isSupportEid---result---success======true".
                    if (TextUtils.equals(title, "isSupportEid")) {
                        eidSdk.checkStatus(new EidCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean aBoolean) {
                                resultText.setText("isSupportEid" + "---result---success======" + String.valueOf(aBoolean));
                            }

                            @Override
                            public void onError(String code, String msg) {
                                resultText.setText("isSupportEid" + "---result---error======code:" + code + "---msg:" + msg);
                            }
                        });
                    } else if (TextUtils.equals(title, "hasEidCertificate")) {
                        eidSdk.verifyPin(new EidCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean aBoolean) {
                                resultText.setText("hasEidCertificate" + "---result---success======" + String.valueOf(aBoolean));
                            }

                            @Override
                            public void onError(String code, String msg) {
                                resultText.setText("hasEidCertificate" + "---result---error======code:" + code + "---msg:" + msg);
                            }
                        });
                    } else if (TextUtils.equals(title, "getEidState")) {
                        // String.valueOf renders a null Integer as "null" instead of throwing.
                        eidSdk.getReaderCode(new EidCallback<Integer>() {
                            @Override
                            public void onResult(Integer aBoolean) {
                                resultText.setText("getEidState" + "---result---success======" + String.valueOf(aBoolean));
                            }

                            @Override
                            public void onError(String code, String msg) {
                                resultText.setText("getEidState" + "---result---error======code:" + code + "---msg:" + msg);
                            }
                        });
                    } else if (TextUtils.equals(title, "getSecureFacePacket")) {
                        eidSdk.readStringByPath("", new EidCallback<String>() {
                            @Override
                            public void onResult(String s) {
                                // The returned string is appended as is; a null result shows as
                                // "null" through string concatenation.
                                resultText.setText("getSecureFacePacket" + "---result---success======" + s);
                            }

                            @Override
                            public void onError(String code, String msg) {
                                resultText.setText("getSecureFacePacket" + "---result---error======code:" + code + "---msg:" + msg);
                            }
                        });
                    } else if (TextUtils.equals(title, "getSeIDIDCard")) {
                        eidSdk.getIdCard(new EidCallback<SeIDIDCard>() {
                            @Override
                            public void onResult(SeIDIDCard s) {
                                // Gson turns the returned object into JSON for display; a null
                                // object serialises to "null".
                                String json = new Gson().toJson(s);
                                resultText.setText("getSeIDIDCard" + "---result---success======" + json);
                            }

                            @Override
                            public void onError(String code, String msg) {
                                resultText.setText("getSeIDIDCard" + "---result---error======code:" + code + "---msg:" + msg);
                            }
                        });
                    } else if (TextUtils.equals(title, "getSeIDInfo")) {
                        eidSdk.getIdInfo(new EidCallback<SeIDInfo>() {
                            @Override
                            public void onResult(SeIDInfo s) {
                                String json = new Gson().toJson(s);
                                resultText.setText("getSeIDInfo" + "---result---success======" + json);
                            }

                            @Override
                            public void onError(String code, String msg) {
                                resultText.setText("getSeIDInfo" + "---result---error======code:" + code + "---msg:" + msg);
                            }
                        });
                    } else if (TextUtils.equals(title, "getPh1Packet")) {
                        eidSdk.getSerialNumber(new EidCallback<String>() {
                            @Override
                            public void onResult(String s) {
                                resultText.setText("getPh1Packet" + "---result---success======" + s);
                            }

                            @Override
                            public void onError(String code, String msg) {
                                resultText.setText("getPh1Packet" + "---result---error======code:" + code + "---msg:" + msg);
                            }
                        });
                    } else if (TextUtils.equals(title, "getPh2Packet")) {
                        // Follows the same callback pattern as the read branch, with the result
                        // string appended unchanged.
                        eidSdk.writeStringByPath("", new EidCallback<String>() {
                            @Override
                            public void onResult(String s) {
                                resultText.setText("getPh2Packet" + "---result---success======" + s);
                            }

                            @Override
                            public void onError(String code, String msg) {
                                resultText.setText("getPh2Packet" + "---result---error======code:" + code + "---msg:" + msg);
                            }
                        });
                    } else if (TextUtils.equals(title, "openEid")){
                        // Opens another screen through the router path instead of calling the SDK.
                        Router.navigate(EidTestActivity.this,"/eid/opencard");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the title TextView so that binding does not search the row's view tree again.
         */
        final class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = (TextView) Views.findViewById(itemView, R.id.tv_item);
            }
        }
    }

    @Override
    protected String getPageId() {
        // A fixed page identifier, returned exactly as written, including its trailing space.
        return "Wallet_001004 008 ";
    }

}
