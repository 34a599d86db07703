/*
 * Renders cities from letterGroups as a two-level expandable list: letter headers as groups and
 * cities as children. The caller assigns letterGroups directly; while it is null the list shows
 * nothing. Headers use one of two title layouts, chosen by the group's style. Child rows are
 * either a tappable city name (style 0) or a current-location row (style 3). Both kinds of row
 * feed citySelectListener, and both read selectedAddress, which the location row's relocate button
 * rewrites through a PlaceLoader chain of locateAddress then fillAddressCodes.
 */
package com.nearme.wallet.entrance.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.nfc.domain.door.rsp.QLCityInfoLetterDoorRsp;
import com.nearme.nfc.domain.door.rsp.QlCityDoorDto;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.callback.AddressSelectListener;
import com.nearme.wallet.entrance.callback.CommunityResultCallback;
import com.nearme.wallet.qinlink.helper.PlaceLoader;
import com.nearme.wallet.qinlink.model.AddressInfo;
import com.nearme.wallet.utils.ToastUtils;

import java.util.List;

public final class CityListAdapter extends BaseExpandableListAdapter {
    /**
     * Receives the picked address first and selectedAddress second; while it is null, taps on city
     * names and on the location row do nothing.
     */
    public AddressSelectListener<AddressInfo,AddressInfo> citySelectListener;
    private BaseActivity activity;
    private LayoutInflater inflater;
    /**
     * Each entry carries a letter name, a style and a list of city DTOs; null or empty entries are
     * tolerated only where the methods below check for them.
     */
    public List<QLCityInfoLetterDoorRsp> letterGroups;
    /**
     * Shared by every row: it is the text the location row shows, the second argument of every
     * selection callback, and it is replaced after a relocate.
     */
    AddressInfo selectedAddress;
    /**
     * Used only by the relocate button, to look up the current position and then its province and
     * city codes.
     */
    PlaceLoader cityService;

    public CityListAdapter(final BaseActivity activity,AddressInfo address) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        selectedAddress = address;
        cityService = new PlaceLoader(activity);
    }

    @Override
    public int getGroupCount() {
        return letterGroups == null ? 0 : letterGroups.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Out-of-range groups, null groups and groups with no city list all count as empty; for
        // example, groupPosition 5 with three groups returns 0 rather than throwing.
        if (letterGroups == null || letterGroups.size() <= groupPosition || letterGroups.get(
                groupPosition) == null || Utilities.isNullOrEmpty(
                letterGroups.get(groupPosition).getQlCityDtos())) {
            return 0;
        }
        return letterGroups.get(groupPosition).getQlCityDtos().size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        // Indexes without guards, relying on the list view to ask only for positions below the
        // counts above.
        return letterGroups.get(groupPosition).getLetterName();
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        return letterGroups.get(groupPosition).getQlCityDtos().get(childPosition);
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // Only childPosition is returned, so children in different groups share ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition,
            final boolean isExpanded,
            final View convertView,
            final ViewGroup parent) {
        QLCityInfoLetterDoorRsp group = letterGroups.get(groupPosition);
        // A null group still gets a title-1 view, but with no text set.
        if (group == null) {
            return newTitle1View();
        }
        // Only style 1 uses the first title layout; every other value, 0 included, takes the
        // style-2 branch.
        if (group.getStyle() == 1) {
            // title style 1
            View title1View;
            if (convertView == null) {
                title1View = newTitle1View();
            } else if (convertView.getTag() instanceof Title1Holder) {
                title1View = convertView;
            } else {
                title1View = newTitle1View();
            }
            Title1Holder holder = (Title1Holder) title1View.getTag();
            // An empty letter name leaves the label untouched, so a recycled view keeps the
            // previous group's text.
            if (!TextUtils.isEmpty(group.getLetterName())) {
                holder.label.setText(group.getLetterName());
            }
            return title1View;
        } else {
            // title style 2
            View title2View;
            if (convertView == null) {
                title2View = newTitle2View();
            } else if (convertView.getTag() instanceof Title2Holder) {
                title2View = convertView;
            } else {
                title2View = newTitle2View();
            }
            Title2Holder holder = (Title2Holder) title2View.getTag();
            if (!TextUtils.isEmpty(group.getLetterName())) {
                holder.label.setText(group.getLetterName());
            }
            return title2View;
        }
    }

    @Override
    public View getChildView(final int groupPosition,
            final int childPosition,
            final boolean isLastChild,
            final View convertView,
            final ViewGroup parent) {
        // getChild returns Object, so the DTO is cast back here.
        final QlCityDoorDto dto = (QlCityDoorDto) getChild(groupPosition, childPosition);
        if (dto == null) {
            // A null DTO yields a fresh city row with no text and no click handler.
            return newNormalView();
        }
        int style = dto.getStyle();
        // Styles other than 0 and 3 fall through to returning convertView unchanged, which can be
        // null.
        switch (style) {
            case 0:
                // normal
                View normalView;
                if (convertView == null) {
                    normalView = newNormalView();
                } else if (convertView.getTag() instanceof NormalHolder) {
                    normalView = convertView;
                } else {
                    normalView = newNormalView();
                }
                // Text and the click handler are set only for a non-empty name; a recycled row
                // bound to an empty name keeps its previous name and handler.
                if (!TextUtils.isEmpty(dto.getCityName())) {
                    NormalHolder holder = (NormalHolder) normalView.getTag();
                    holder.label.setText(dto.getCityName());
                    // The listener is replaced on each bind and captures this row's dto, so a
                    // recycled row reports the city it now shows.
                    holder.label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (citySelectListener != null) {
                                // Builds a fresh address from the DTO's city and province names
                                // and codes; selectedAddress is passed unchanged as the second
                                // argument.
                                AddressInfo info = new AddressInfo();
                                info.setCity(dto.getCityName());
                                info.setCityCode(dto.getCityCode());
                                info.setProvince(dto.getProvinceName());
                                info.setProvinceCode(dto.getProvinceCode());
                                citySelectListener.onResult(info,selectedAddress);
                            }
                        }
                    });
                }
                return normalView;
            case 3:
                // The location row is inflated anew on every call and gets no tag, so it is never
                // recycled by the style-0 branch.
                View locateView = inflater.inflate(R.layout.item_city_locate, null);
                final LocateHolder holder = new LocateHolder(locateView);
                // With no selected address an empty city is passed, which makes bindLocateView
                // show the failure state.
                bindLocateView(selectedAddress != null ? selectedAddress.getCity() : "",holder);

                holder.locateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (citySelectListener != null) {
                            // Refuses the pick with a toast when no city code is known; after a
                            // relocate whose province lookup came back empty, the row shows a city
                            // but its code is "", so this toast appears.
                            if (selectedAddress == null || TextUtils.isEmpty(selectedAddress.getCityCode())) {
                                ToastUtils.showToast(activity.getResources().getString(R.string.not_support_community));
                                return;
                            }
                            // The current location is passed as both the picked and the reference
                            // address.
                            citySelectListener.onResult(selectedAddress,selectedAddress);
                        }
                    }
                });

                holder.relocateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // On a refreshed address, stores it and redraws this same holder.
                        CommunityResultCallback<AddressInfo> resultCallback = new CommunityResultCallback<AddressInfo>() {
                            @Override
                            public void onResult(final AddressInfo o) {
                                selectedAddress = o;
                                bindLocateView(selectedAddress != null ? selectedAddress.getCity() : "",holder);
                            }
                        };
                        if (activity != null) {
                            // The loading indicator is hidden on the no-network exit below, or
                            // once fillAddressCodes answers.
                            activity.showLoading();
                        }
                        // This local copy shadows the field for the callbacks below.
                        final BaseActivity activity = CityListAdapter.this.activity;
                        if (!NetworkUtil.isNetworkAvailable(activity)) {
                            ToastUtils.showToast(
                                    activity.getResources().getString(R.string.network_not));
                            activity.hideLoading();
                            return;
                        }
                        cityService.locateAddress(new CommunityResultCallback<AddressInfo>() {
                            @Override
                            public void onResult(final AddressInfo departure) {
                                // selectedAddress is overwritten before its codes are looked up;
                                // the branches below read names and codes from it after
                                // fillAddressCodes answers.
                                selectedAddress = departure;
                                cityService.fillAddressCodes(selectedAddress,
                                        new CommunityResultCallback<String>() {
                                            @Override
                                            public void onResult(final String provinceName) {
                                                if (activity != null) {
                                                    activity.hideLoading();
                                                }
                                                // A non-empty province name means the lookup
                                                // succeeded, so both codes and both names are copied
                                                // into a new address, which resultCallback stores
                                                // and displays.
                                                if (!TextUtils.isEmpty(
                                                        provinceName)
                                                        && selectedAddress != null
                                                        && resultCallback != null) {
                                                    AddressInfo info = new AddressInfo();
                                                    info.setProvinceCode(
                                                            selectedAddress.getProvinceCode());
                                                    info.setProvince(
                                                            selectedAddress.getProvince());
                                                    info.setCityCode(
                                                            selectedAddress.getCityCode());
                                                    info.setCity(
                                                            selectedAddress.getCity());
                                                    resultCallback.onResult(info);
                                                } else if (
                                                        TextUtils.isEmpty(
                                                                provinceName)
                                                                && selectedAddress != null) {
                                                    // An empty province name keeps the names but blanks
                                                    // both codes, so the row shows the city while a tap
                                                    // on it hits the no-city-code toast.
                                                    AddressInfo info = new AddressInfo();
                                                    info.setProvinceCode("");
                                                    info.setProvince(
                                                            selectedAddress.getProvince());
                                                    info.setCityCode("");
                                                    info.setCity(
                                                            selectedAddress.getCity());
                                                    resultCallback.onResult(info);
                                                } else {
                                                    // With no located address at all, the field is
                                                    // cleared and the row is not redrawn, so it keeps
                                                    // its previous display.
                                                    selectedAddress = null;
                                                }
                                            }
                                        });
                            }
                        }, activity);
                    }
                });

                return locateView;
        }
        return convertView;
    }

    final class Title1Holder extends BaseHolder {

        public Title1Holder(View view) {
            super();
            label = (TextView) view.findViewById(R.id.title);
        }
    }

    final class Title2Holder extends BaseHolder {

        public Title2Holder(View view) {
            super();
            label = (TextView) view.findViewById(R.id.title);
        }
    }

    final class NormalHolder extends BaseHolder {
        public NormalHolder(View view) {
            super();
            label = (TextView) view.findViewById(R.id.name);
        }
    }

    /**
     * Holds the location row's container, icon, city text and relocate button, which
     * bindLocateView and the click handlers update.
     */
    final class LocateHolder extends BaseHolder {
        public LinearLayout locateLayout;
        public CircleNetworkImageView currentLocationImage;
        public TextView currentCityText;
        public TextView relocateButton;

        public LocateHolder(View view) {
            super();
            relocateButton = (TextView) view.findViewById(R.id.tv_relocate);
            locateLayout = view.findViewById(R.id.ll_location);
            currentLocationImage = view.findViewById(R.id.iv_current_location);
            currentCityText = view.findViewById(R.id.tv_current_city);
        }
    }

    /**
     * Gives the title and normal holders a common label field, each filled from its own layout id.
     */
    class BaseHolder {
        public TextView label;
    }

    /**
     * An empty city shows the failure background, colour, icon and locate-fail text, and disables
     * the row; any other value shows the city with the success styling and enables the row.
     * Resources come from the application context, not the activity.
     */
    private static void bindLocateView(final String currentCity,final LocateHolder holder) {
        if (TextUtils.isEmpty(currentCity)) {
            holder.locateLayout.setBackground(AppUtil.getAppContext().getResources().getDrawable(R.drawable.shape_location_fail));
            holder.currentCityText.setTextColor(AppUtil.getAppContext().getResources().getColor(R.color.color_4D000000));
            holder.currentCityText.setText(AppUtil.getAppContext().getResources().getString(R.string.locate_fail));
            holder.currentLocationImage.setImageDrawable(AppUtil.getAppContext().getResources().getDrawable(R.drawable.icon_bus_location));
            holder.locateLayout.setEnabled(false);
        } else {
            holder.locateLayout.setBackground(AppUtil.getAppContext().getResources().getDrawable(R.drawable.shape_trip_location));
            holder.currentCityText.setTextColor(AppUtil.getAppContext().getResources().getColor(R.color.color_007AFF));
            holder.currentCityText.setText(currentCity);
            holder.currentLocationImage.setImageDrawable(AppUtil.getAppContext().getResources().getDrawable(R.drawable.icon_location_suc));
            holder.locateLayout.setEnabled(true);
        }
    }

    /**
     * Inflates without a parent and stores a new holder as the tag; getGroupView checks that tag
     * to decide whether a view can be reused.
     */
    private View newTitle1View() {
        View view = inflater.inflate(R.layout.item_city_title1, null);
        view.setTag(new Title1Holder(view));
        return view;
    }

    private View newTitle2View() {
        View view = inflater.inflate(R.layout.item_city_title2, null);
        view.setTag(new Title2Holder(view));
        return view;
    }

    private View newNormalView() {
        // Normal rows keep their holder in the tag, which getChildView's style-0 branch tests
        // before reusing a view.
        View view = inflater.inflate(R.layout.item_city_normal_style, null);
        view.setTag(new NormalHolder(view));
        return view;
    }
}
