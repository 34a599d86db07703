/*
 * Fills a ListView of car brands from the public brands list. Tapping a row shows a dialog for
 * that brand's carmaker app. A logged-in user gets the dialog at once. Otherwise a
 * LoginResultCallback is registered on the shared LoginHandler and a token is requested, and the
 * callback calls showDownloadDialog on success. showDownloadDialog reuses one dialog instance and
 * fills its views from the brand. It picks an add-key or an install variant by whether the brand's
 * package is installed on the device.
 */
package com.nearme.wallet.carkey.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.domain.door.rsp.CarBrandModel;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.LoginHandler;
import com.nearme.wallet.carkey.view.DownloadCarAppDialog;
import com.nearme.wallet.carkey.view.TipsLinkClickListener;
import com.nearme.wallet.carkey.view.DownloadButtonClickListener;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.utils.PackageHelper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 添加车辆的车辆品牌选择列表
 */
public final class CarBrandAdapter extends BaseAdapter {
    //Context类型的弱引用
    private WeakReference<BaseActivity> activityRef;
    /**
     * Built from the activity, so inflated rows use the activity's context and theme.
     */
    private LayoutInflater inflater;
    /**
     * Set directly by callers. Null or empty gives zero rows, and a change needs
     * notifyDataSetChanged before it shows.
     */
    public List<CarBrandModel> brands;
    /**
     * Created on the first showDownloadDialog call and reused for every later brand.
     */
    private DownloadCarAppDialog dialog;

    public CarBrandAdapter(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public final int getCount() {
        return Utilities.isNullOrEmpty(brands) ? 0 : brands.size();
    }

    @Override
    public final Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CarBrandViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.item_key_car_brand, null);
            holder = new CarBrandViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row carries its holder in the tag, so the views are not looked up again.
            holder = (CarBrandViewHolder) convertView.getTag();
        }
        final CarBrandModel model = brands.get(position);

        // An empty field leaves the view as it was, so a recycled row can still show the previous
        // brand's image or text.
        if (!TextUtils.isEmpty(model.getImg())) {
            holder.icon.setImageUrl(model.getImg());
        }
        if (!TextUtils.isEmpty(model.getTitle())) {
            holder.title.setText(model.getTitle());
        }
        if (!TextUtils.isEmpty(model.getSubTitle())) {
            holder.subTitle.setText(model.getSubTitle());
        }

        // 点击 item 下载第三方应用弹框
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged in, the dialog shows directly. Otherwise the login result decides,
                // and the dialog opens only if login succeeds.
                if (AccountManager.Holder.INSTANCE.isLoggedIn()) {
                    showDownloadDialog(model);
                } else {
                    // The callback holds this adapter and the tapped model until the login result
                    // arrives.
                    LoginResultCallback resultCallback = new LoginResultCallback(CarBrandAdapter.this, model);
                    LoginHandler handler = LoginHandler.getInstance();
                    handler.addResultCallback(resultCallback);
                    AccountUtils.requestToken(AppUtil.getAppContext(), handler);
                }
            }
        });

        return convertView;
    }

    final class CarBrandViewHolder {
        CircleNetworkImageView icon;
        TextView title;
        TextView subTitle;

        public CarBrandViewHolder(View view) {
            icon = (CircleNetworkImageView) view.findViewById(R.id.iconIv);
            title = (TextView) view.findViewById(R.id.titleTv);
            subTitle = (TextView) view.findViewById(R.id.subTitleTv);
        }
    }

    final void showDownloadDialog(CarBrandModel carBrandModel) {
        if (activityRef == null) {
            return;
        }
        if (dialog == null) {
            dialog = new DownloadCarAppDialog(activityRef.get());
        }
        // While the dialog is showing, further taps are ignored. The new brand is set only when
        // the dialog is hidden.
        if (!dialog.isShowing()) {
            dialog.carBrand = carBrandModel;
            // The view fields are looked up again from the dialog's content view on every showing.
            dialog.titleText = (TextView) dialog.contentView.findViewById(R.id.tvTitle);
            dialog.messageText = (TextView) dialog.contentView.findViewById(R.id.tvContent);
            dialog.hintText = (TextView) dialog.contentView.findViewById(R.id.tvTips);
            dialog.carImage = (CircleNetworkImageView) dialog.contentView.findViewById(R.id.ivIcon);
            dialog.subtitleText = (TextView) dialog.contentView.findViewById(R.id.tvName);
            dialog.downloadButton = (NearButton) dialog.contentView.findViewById(R.id.btnConfirm);
            // With no brand, the views are left as last set and the dialog still shows.
            if (dialog.carBrand != null) {
                String pkgName = dialog.carBrand.getPkgName();
                String title = AppUtil.getAppContext().getResources().getString(R.string.key_add_key);
                String dialogAppIcon = dialog.carBrand.getDialogAppIcon();
                String dialogAppName = dialog.carBrand.getDialogAppName();
                String actionName = dialog.carBrand.getActionName();
                String linkUrl = dialog.carBrand.getLinkUrl();
                boolean installed;
                String content;
                String tips;
                String tipsLinks;
                String buttonText;
                // 已安装车企应用则引导添加钥匙，否则引导安装
                if (PackageHelper.isPackageInstalled(AppUtil.getAppContext(), pkgName)) {
                    // Installed variant: the create texts and the "go add" label, with tips that
                    // may carry links.
                    installed = true;
                    content = dialog.carBrand.getCreateContent();
                    tips = dialog.carBrand.getCreateTips();
                    tipsLinks = dialog.carBrand.getCreateTipsLinks();
                    buttonText = AppUtil.getAppContext().getResources().getString(R.string.key_go_add);
                } else {
                    content = dialog.carBrand.getDownloadContent();
                    buttonText = AppUtil.getAppContext().getResources().getString(R.string.key_go_install);
                    // The install variant has empty tips, so the hint line below is hidden and
                    // gets no click listener.
                    tips = "";
                    tipsLinks = "";
                    installed = false;
                }
                if (!TextUtils.isEmpty(title)) {
                    dialog.titleText.setText(title);
                }
                if (!TextUtils.isEmpty(content)) {
                    dialog.messageText.setText(content);
                }
                // The hint is shown and clickable only when tips text exists. Its click listener
                // gets the links string as well.
                if (!TextUtils.isEmpty(tips)) {
                    dialog.hintText.setVisibility(View.VISIBLE);
                    dialog.hintText.setText(tips);
                    dialog.hintText.setOnClickListener(new TipsLinkClickListener(dialog, tipsLinks));
                } else {
                    dialog.hintText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(dialogAppIcon)) {
                    dialog.carImage.setImageUrl(dialogAppIcon);
                }
                if (!TextUtils.isEmpty(dialogAppName)) {
                    dialog.subtitleText.setText(dialogAppName);
                }
                // The button's listener gets the installed flag plus the link URL, package name
                // and action name. If the label is empty, the button keeps its old text and
                // listener.
                if (!TextUtils.isEmpty(buttonText)) {
                    dialog.downloadButton.setText(buttonText);
                    dialog.downloadButton.setOnClickListener(new DownloadButtonClickListener(dialog, installed, linkUrl, pkgName, actionName));
                }
            }
            dialog.show();
        }
    }
}
