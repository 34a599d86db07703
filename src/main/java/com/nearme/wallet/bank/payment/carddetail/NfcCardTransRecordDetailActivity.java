/*
 * Shows the details of one transaction record in a list. start puts the record in a static field
 * and launches the activity, and onCreate hands that record to the adapter. The adapter turns the
 * record into DetailItem rows in setTransRecord and lays them out as an amount header at position
 * 0, the rows, and a footer with an order-number barcode when an order number exists. payType is
 * also static: setTitle3 sets it, setTransRecord reads it, so it must be set before onCreate and
 * it carries over to later launches.
 */
package com.nearme.wallet.bank.payment.carddetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.InnerColorLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.utils.QrCodeUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.payment.dialogs.BarcodeDialogs;
import com.nearme.wallet.db.TransRecord;
import com.nearme.wallet.utils.DateFormatUtils;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.platform.usercenter.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NfcCardTransRecordDetailActivity extends BankBaseActivity {

    private static final String TAG = NfcCardTransRecordDetailActivity.class.getSimpleName();

    private NearRecyclerView recyclerView;

    /**
     * Static, so it outlives the activity and is shared by every instance; the record from the
     * last start call wins.
     */
    private static TransRecord transRecord;

    private RecyclerViewTransDetailAdapter adapter;

    private static String payType;
    public static void setTitle3(String  title3) {
        payType = title3;
    }

    /**
     * The record is passed through the static field rather than Intent extras, so the Intent
     * carries no data.
     */
    public static void start(Context context, TransRecord tRecord) {
        transRecord = tRecord;
        Intent intent = new Intent(context, NfcCardTransRecordDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_record_detail);
        recyclerView = Views.findViewById(this, R.id.rec_trans_detail);
        recyclerView.setLayoutManager(new InnerColorLinearLayoutManager(this));
        adapter = new RecyclerViewTransDetailAdapter(this);
        recyclerView.setAdapter(adapter);

        // With no record, the adapter keeps a null record and getItemCount returns 0, giving an
        // empty list.
        if (transRecord != null) {
            adapter.setTransRecord(transRecord);
        }
    }

    public static class RecyclerViewTransDetailAdapter extends RecyclerView.Adapter {

        Context context;

        List<DetailItem> items = new ArrayList<>();

        TransRecord transRecord;

        RecyclerViewTransDetailAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View types come from getItemViewType: 0 inflates the header, 1 a content row, and
            // any other value the footer.
            if (viewType == 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_trans_detail_head, parent, false);
                return new AmountViewHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_trans_detail_content, parent, false);
                return new ContentViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_trans_detail_foot, parent, false);
                return new FootViewHolder(view);
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AmountViewHolder) {
                final AmountViewHolder amountViewHolder = (AmountViewHolder) holder;
                // The header shows the record's amount without the discount. With amount 8.00 and
                // discount "2", the header reads ¥8.00, the amount row ¥10.00, and the discount
                // row - ¥2.00. The default locale decides the decimal separator.
                String transAmount = "¥" + String.format(Locale.getDefault(), "%.2f", transRecord.getTransAmount());
                amountViewHolder.amountView.setText(transAmount);
            } else if (holder instanceof ContentViewHolder) {
                final ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                // Subtracts one because the header occupies position 0. Content position 1 maps to
                // items index 0.
                DetailItem item = items.get(position-1);
                contentViewHolder.nameView.setText(item.title);
                contentViewHolder.valueView.setText(item.value);
                // Items built with the three-argument constructor use "sys-sans-en"; the others
                // use "sans-serif-medium".
                if (item.bold) {
                    contentViewHolder.valueView.setTypeface(Typeface.create("sys-sans-en", Typeface.NORMAL));

                }else {
                    contentViewHolder.valueView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                }
            } else if (holder instanceof FootViewHolder) {
                final FootViewHolder footViewHolder = (FootViewHolder) holder;
                final String orderNo = transRecord.getOrderNo();
                try {
                    footViewHolder.orderNoView.setText(orderNo);
                    // The barcode is 251.9dp by 50dp, converted to pixels. Any exception here is
                    // caught and logged, which leaves the barcode image unset.
                    final Bitmap bitmap = QrCodeUtil.createBarCode(orderNo, DensityUtil.dip2px(context, 251.9f), DensityUtil.dip2px(context, 50f));
                    footViewHolder.barcodeView.setImageBitmap(bitmap);
                    // The listener captures this bitmap and orderNo so the dialog shows the same
                    // barcode at a larger size.
                    footViewHolder.barcodeView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            //弹窗显示条形码bitmap图片和orderNo值
                            BarcodeDialogs.createBigBarcodeDialog(context, bitmap, orderNo, false);

                        }
                    });
                } catch (Exception e) {
                    Log.d(TAG, "FootViewHolder: barcode is fail");
                }
            }
        }

        @Override
        public int getItemCount() {
            // With an empty order number there is no footer. For example, 4 items with an order
            // number give 6 positions: header 0, rows 1 to 4, footer 5.
            if (transRecord == null) {
                return 0;
            }
            if (TextUtils.isEmpty(transRecord.getOrderNo())) {
                return items.size()+1;
            } else {
                return items.size()+2;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0 ) {
                return 0;
            }
            // The last position is the footer. Without an order number the count stops one short
            // of it, so this case never arises there.
            if (position == items.size()+1) {
                return 2;
            }
            return 1;
        }

        public void setTransRecord(TransRecord transRecord) {
            // A null record is ignored and the previous rows and record stay in place.
            if (transRecord == null) {
                return;
            }
            items.clear();
            this.transRecord = transRecord;

            // If building a row throws, such as a NumberFormatException from a non-numeric
            // discount, the rows added so far are kept and the list is still refreshed below.
            try {

                //商户名称
                DetailItem item1 = new DetailItem(context.getString(R.string.nfc_trans_goods), transRecord.getMerchantName());
                items.add(item1);

                //交易金额
                double disaccout = 0d;
                // An empty or null discount string counts as zero.
                if (TextUtils.isEmpty(transRecord.getDisaccount())) {
                    disaccout = 0d;
                } else {
                    disaccout = Double.valueOf(transRecord.getDisaccount());
                }
                double amountTotal = transRecord.getTransAmount() + disaccout;
                final DetailItem item2 = new DetailItem(context.getString(R.string.nfc_trans_amount), "¥" + String.format(Locale.getDefault(), "%.2f", amountTotal), (byte) 0);
                items.add(item2);

                //优惠金额
                if (disaccout > 0) {
                    final DetailItem item3 = new DetailItem(context.getString(R.string.nfc_trans_disaccout), "- ¥" + String.format(Locale.getDefault(), "%.2f", disaccout), (byte) 0);
                    items.add(item3);
                }
                // The payment type comes from the static payType set by setTitle3, not from the
                // record.
                if (!TextUtils.isEmpty(payType)) {
                    final DetailItem item3 = new DetailItem(context.getString(R.string.nfc_pay_type), payType);
                    items.add(item3);
                }

                //交易时间
                final DetailItem item4 = new DetailItem(context.getString(R.string.nfc_trans_date), DateFormatUtils.formatDate(transRecord.getDate()), (byte) 0);
                items.add(item4);

                //订单号
                if (!TextUtils.isEmpty(transRecord.getOrderNo())) {
                    // This row shows fixed tip text; the order number itself appears in the
                    // footer.
                    final DetailItem item6 = new DetailItem(context.getString(R.string.nfc_trans_comp_no), context.getString(R.string.nfc_trans_comp_tips));
                    items.add(item6);
                }

            } catch (Exception e) {
                LogUtil.w(TAG, "setTransRecord datas fail");
            }

            // Called outside the try, so a partly built list is still displayed.
            notifyDataSetChanged();
        }


        final class AmountViewHolder extends RecyclerView.ViewHolder {
            TextView amountView;

            AmountViewHolder(@NonNull View itemView) {
                super(itemView);
                amountView = itemView.findViewById(com.nearme.wallet.bank.R.id.tv_trans_amount);
            }
        }

        final class ContentViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView valueView;

            public ContentViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_trans_type_name);
                valueView = itemView.findViewById(R.id.tv_trans_value);
            }
        }

        final class FootViewHolder extends RecyclerView.ViewHolder {
            ImageView barcodeView;
            TextView orderNoView;
            public FootViewHolder(@NonNull View itemView) {
                super(itemView);
                barcodeView = itemView.findViewById(R.id.img_trans_comp_no);
                orderNoView = itemView.findViewById(R.id.tv_trans_comp_no);
            }
        }

    }

    /**
     * The two-argument constructor leaves bold false. The three-argument one sets bold true
     * whatever byte is passed, so (byte) 0 also yields true.
     */
    static final class DetailItem {

        String title;
        String value;
        boolean bold;

        public DetailItem(String title, String value) {
            this.title = title;
            this.value = value;
        }

        public DetailItem(String title, String value, byte bold) {
            this.title = title;
            this.value = value;
            this.bold = true;
        }
    }

}
