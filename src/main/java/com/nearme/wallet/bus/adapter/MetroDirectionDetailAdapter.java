/*
 * Lays out metro direction sections as one flat RecyclerView list. Each DirectionSection
 * contributes a header row (view type 1), any middle station rows (type 2) and a final station row
 * (type 3). getItemCount, getItemViewType and onBindViewHolder each map a position back to its
 * section the same way, by adding up getRowCount() over the public sections list in order, so that
 * list and each section's expanded flag are the state all three must agree on. Tapping a header
 * arrow flips expanded and calls notifyDataSetChanged, which changes the row count and rebinds
 * every row. Station rows are built on demand from the section's line and stored in the section's
 * stations map.
 */
package com.nearme.wallet.bus.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.wallet.bus.model.MetroDirectionInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class MetroDirectionDetailAdapter extends RecyclerView.Adapter {

    /**
     * Sections sit back to back, so a section's first row position is the sum of getRowCount()
     * over every section before it.
     */
    public ArrayList<DirectionSection> sections = new ArrayList<>();

    public MetroDirectionInfo directionInfo;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder and extends BaseViewHolder, including the
        // empty fallback, so this cast holds for all view types.
        BaseViewHolder viewHolder = (BaseViewHolder)holder;

        int dtype = getItemViewType(position);

        // Resolves the position to its data: the section itself for a header row, or a StationItem
        // for a later row; stays null when the position lies past every section.
        Object data = null;
        if (sections != null) {
            int index = 0;
            for (int i = 0; i < sections.size(); i++) {
                DirectionSection section = sections.get(i);
                int rowCount = section.getRowCount();
                // endIndex is exclusive. Example: a collapsed first section (2 rows) followed by
                // an expanded one with three msNames (5 rows) gives ranges 0–1 and 2–6, so
                // position 4 falls in the second section at offset 2.
                int endIndex = index + rowCount;
                if (position < endIndex) {
                    // Offset 0 is the section's header row, which binds the section object itself.
                    if (position - index == 0) {
                        data = section;
                    } else {
                        StationItem item = section.stations.get(position - index);
                        // When the lookup returns null, the row's station name is taken from the
                        // section's line instead.
                        if (item == null) {
                            String stationName = null;
                            if (section.line != null) {
                                // Expanded sections ask the line for the name at this row offset;
                                // a collapsed section has only two rows, so its single station row
                                // at offset 1 shows the end station name.
                                if (section.expanded) {
                                    stationName = section.line.takeStationNameBy(position - index);
                                } else {
                                    int order = position - index;
                                    if (order == 0) {
                                        stationName = section.line.getSsName();
                                    } else {
                                        stationName = section.line.getEsName();
                                    }
                                }
                            }
                            // No item is made when the line is null or gives no name, so data
                            // stays null and the type checks below leave the recycled holder's
                            // views unchanged.
                            if (stationName != null) {
                                item = new StationItem();
                                item.name = stationName;
                                item.color = section.color;
                                // The item takes the section's color so the station icon matches
                                // the line, and is stored under its station name.
                                section.stations.put(stationName, item);
                            }
                        }
                        data = item;
                    }
                    break;
                }
                index = endIndex;
            }
        }

        // The view type decides which holder is expected; the instanceof checks on both data and
        // holder mean a mismatch binds nothing.
        if (dtype == 1) {
            if (data instanceof DirectionSection) {
                if (viewHolder instanceof StartViewHolder) {
                    // Only the header at flat position 0, the first section's, hides the exchange
                    // layout; the header of every later section shows it.
                    boolean isFromStart = position == 0;

                    StartViewHolder startViewHolder = (StartViewHolder) viewHolder;
                    DirectionSection section = (DirectionSection) data;
                    if (section != null && section.line != null) {
                        MetroDirectionInfo.Line line = section.line;
                        // render line title view.
                        startViewHolder.name.setText(line.ssName);
                        startViewHolder.subName.setText(line.lnName);
                        // Segment count is stops minus one, floored at 1: a line with three middle
                        // stations has 5 stops and shows 4; a line without msNames has 2 stops and
                        // shows 1.
                        startViewHolder.total.setText(startViewHolder.itemView.getContext().
                                getString(R.string.bus_trip_count_site, Math.max(1, section.getStopCount() - 1)));
                        startViewHolder.image.setColorFilter(section.color);

                        // mutate() gives this view its own drawable state, so tinting the badge
                        // with the line color does not recolor other views inflated from the same
                        // background resource.
                        Drawable bgDrawable = startViewHolder.subName.getBackground();
                        if (bgDrawable instanceof GradientDrawable) {
                            ((GradientDrawable) bgDrawable.mutate()).setColor(section.color);
                        }
                    }

                    // render line exchange map.
                    if (isFromStart) {
                        startViewHolder.exchangeLayout.setVisibility(View.GONE);
                    } else {
                        startViewHolder.exchangeLayout.setVisibility(View.VISIBLE);
                    }

                    // render line expand/coll listener.
                    if (section.getStopCount() > 2) {
                        startViewHolder.arrow.setVisibility(View.VISIBLE);
                        startViewHolder.arrow.setImageResource(section.expanded ? R.drawable.icon_closed : R.drawable.icon_expand);
                    } else {
                        startViewHolder.arrow.setVisibility(View.INVISIBLE);
                    }
                    // The tag hands this section to StartViewHolder.onClick; it is set again on
                    // every bind because the holder may be reused for another section.
                    startViewHolder.arrow.setTag(section);
                }
            }
        } else if (dtype == 2) {
            if (data instanceof StationItem) {
                if (viewHolder instanceof MiddleViewHolder) {
                    MiddleViewHolder middleViewHolder = (MiddleViewHolder) viewHolder;
                    StationItem section = (StationItem) data;
                    if (section == null) {
                        middleViewHolder.name.setText(null);
                    } else {

                        middleViewHolder.name.setText(section.name);
                        middleViewHolder.icon.setColorFilter(section.color);
                    }
                }
            }
        } else if (dtype == 3) {
            if (data instanceof StationItem) {
                if (viewHolder instanceof EndViewHolder) {
                    EndViewHolder endViewHolder = (EndViewHolder) viewHolder;
                    StationItem section = (StationItem) data;
                    if (section == null) {
                        endViewHolder.name.setText(null);
                    } else {
                        endViewHolder.name.setText(section.name);

                        endViewHolder.icon.setColorFilter(section.color);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds up each section's current row count, so toggling expanded changes the total; a null
        // list gives 0.
        int sum = 0;
        if (sections != null) {
            for (DirectionSection s : sections) {
                sum += s.getRowCount();
            }
        }
        return sum;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is returned for a null list or a position past every section; onCreateViewHolder
        // turns it into the empty holder.
        int type = 0;
        if (sections == null) {
            return type;
        }
        int index = 0;
        for (int i = 0; i < sections.size(); i++) {
            DirectionSection section = sections.get(i);
            int rowCount = section.getRowCount();
            int endIndex = index + rowCount;
            if (position < endIndex) {
                int order = position - index;
                if (order == 0) {
                    type = 1;
                } else {
                    // The last row of a section is type 3 and any row between the header and the
                    // last is type 2, so a collapsed section (2 rows) has only a header and an end
                    // row.
                    if (order == rowCount - 1) {
                        type = 3;
                    } else {
                        type = 2;
                    }
                }
                break;
            }
            index = endIndex;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_metro_direct_detail_item_start, parent, false);
            holder = new StartViewHolder(item);
        } else if (viewType == 2) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_metro_direct_detail_item_middle, parent, false);
            holder = new MiddleViewHolder(item);
        } else if (viewType == 3) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_metro_direct_detail_item_end, parent, false);
            holder = new EndViewHolder(item);
        }

        // Fallback for any view type other than 1–3, so this method never returns null.
        if (holder == null) {
            TextView item = new TextView(parent.getContext());
            holder = new EmptyViewHolder(item);
        }

        return holder;
    }

    /**
     * direction - line
     */
    public static final class DirectionSection {
        /**
         * Opaque black; kept when the line is null or its lc string cannot be parsed.
         */
        public int color = 0xFF000000;

        public MetroDirectionInfo.Line line;

        /**
         * Station rows built on demand by onBindViewHolder, keyed by station name.
         */
        HashMap<String, StationItem> stations = new HashMap<>();

        public boolean expanded;

        public DirectionSection(MetroDirectionInfo.Line line) {
            this.line = line;
            if(null != line) {
                // Any exception thrown by Color.parseColor is swallowed, so a bad lc value leaves
                // the default color in place.
                try{
                    this.color = Color.parseColor(line.lc);
                }catch (Exception e){

                }
            }
        }

        /**
         * Rows currently shown: a header and an end row (2), plus one row per middle station while
         * expanded; for example, an expanded section with 3 msNames has 5 rows.
         */
        public final int getRowCount() {
            return expanded && line != null && line.msNames != null? 2 + line.msNames.size() : 2;
        }

        /**
         * Stops on the line whatever the expanded state: both end stations plus every middle
         * station name.
         */
        public final int getStopCount() {
            return line != null && line.msNames != null? 2 + line.msNames.size() : 2;
        }
    }

    /**
     * direction - station
     */
    public static final class StationItem {
        public int color;

        public String name;
    }

    abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Not static, because onClick needs the enclosing adapter in order to call
     * notifyDataSetChanged.
     */
    final class StartViewHolder extends BaseViewHolder implements View.OnClickListener {

        View exchangeLayout;
        ImageView image;
        TextView name;
        TextView subName;
        TextView total;
        ImageView arrow;

        private StartViewHolder(View itemView) {
            super(itemView);

            exchangeLayout = itemView.findViewById(R.id.exchange_layout);
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            subName = (TextView) itemView.findViewById(R.id.sub_name);
            total = (TextView) itemView.findViewById(R.id.total);
            arrow = (ImageView) itemView.findViewById(R.id.arrow_img);

            arrow.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof DirectionSection) {
                DirectionSection section = (DirectionSection) tag;
                // Flipping expanded changes this section's row count and shifts the positions of
                // every later section, so the whole list is refreshed rather than a single item.
                section.expanded = !section.expanded;

                notifyDataSetChanged();
            }
        }
    }

    /**
     * Views of a middle station row, looked up once when the holder is created.
     */
    static final class MiddleViewHolder extends BaseViewHolder {

        ImageView icon;
        TextView name;

        private MiddleViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }

    /**
     * Views of a section's last station row, looked up once when the holder is created.
     */
    static final class EndViewHolder extends BaseViewHolder {
        ImageView icon;
        TextView name;

        private EndViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
        }

    }

    /**
     * Wraps the bare TextView made for unknown view types; onBindViewHolder binds nothing into it.
     */
    static final class EmptyViewHolder extends BaseViewHolder {
        private EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
