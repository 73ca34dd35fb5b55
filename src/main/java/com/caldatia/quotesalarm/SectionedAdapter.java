/*
 * Shows titled sections in a ListView, each drawn as one header row followed by its item rows.
 * addSection keeps sections in insertion order, swapping a section with an equal title in place,
 * then rebuilds a map from each header's flat position to its section and refreshes the list.
 * getCount, isSectionHeader and getItemAt all read that flat layout: a position that is a map key
 * is a header, and any other position falls in the range that starts at a key and spans that
 * section's row count. Rows show the item's toString, with fixed positions overriding the label
 * and the trailing image.
 */
package com.caldatia.quotesalarm;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// basic implementation of a simple adapter that displays a set of sections with their rows.
public abstract class SectionedAdapter<T> extends BaseAdapter
implements AdapterView.OnItemClickListener {
    /**
     * Keyed by each header's flat position; with sections of 2 and 3 items the keys are 0 and 3,
     * item rows fill 1-2 and 4-6, and getCount is 7.
     */
    private SparseArray<AdapterSection<T>> sectionByPosition;
    private List<AdapterSection<T>> sections;

    private LayoutInflater inflater;
    private int headerLayoutId;
    private int rowLayoutId;

    /**
     * Flat position whose row shows the check image; position 2 is tested first, so setting this
     * to 2 shows the chevron instead.
     */
    int checkedPosition=4;
    /**
     * Replaces the item text of the row at flat position 1, whichever section holds it.
     */
    String noneLabel = "None";

    public SectionedAdapter(ListView listView) {
        this.inflater = LayoutInflater.from(listView.getContext());
        this.headerLayoutId = R.layout.sound_table_header;
        this.rowLayoutId =R.layout.sound_table_row;
        this.sections = new ArrayList<AdapterSection<T>>();
        this.sectionByPosition = new SparseArray<AdapterSection<T>>();
        // The adapter handles its own list's clicks, so the constructor takes the list rather than
        // just a context.
        listView.setOnItemClickListener(this);
    }

    /**
     * Adds a new section (or replaces one with the same title) and immediately updates the view.
     */
    public final void addSection(String title, T[] items) {
        AdapterSection<T> section = new AdapterSection<T>(title, items);
        // indexOf and remove match by title only, because AdapterSection.equals compares titles,
        // so an older section is swapped out at the same index.
        int index = sections.indexOf(section);
        if (index >= 0) {
            this.sections.remove(section);
            this.sections.add(index, section);
        } else {
            this.sections.add(section);
        }

        // Header positions shift whenever any section's row count changes, so the whole map is
        // rebuilt rather than patched.
        this.sectionByPosition.clear();
        int n = 0;
        for (AdapterSection<T> s : this.sections) {
            this.sectionByPosition.put(n, s);
            n += s.getRowCount();
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (AdapterSection<T> s : this.sections) {
            count += s.getRowCount();
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Android requires view types from 0 to getViewTypeCount() minus 1; separate types keep
        // headers and rows from reusing each other's recycled views.
        return isSectionHeader(position) ? 0 : 1;
    }


    @Override
    public T getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers ignore taps; because areAllItemsEnabled returns false, the list asks this method
        // for each position.
        return !isSectionHeader(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        switch (getItemViewType(position)) {
            case 0: // header
                view = convertView == null
                        ? this.inflater.inflate(this.headerLayoutId, parent, false)
                        : convertView;

                // This lookup finds a section because only key positions are given type 0 and
                // reach this branch.
                AdapterSection<T> section = this.sectionByPosition.get(position);
                TextView titleView = (TextView) view.findViewById(android.R.id.text1);
                titleView.setText(section.title);
                break;

            case 1: // row
                view = convertView == null
                        ? this.inflater.inflate(this.rowLayoutId, parent, false)
                        : convertView;

                T item = getItemAt(position);
                TextView itemTitle = (TextView) view.findViewById(R.id.toneName);
                ImageView rightImg = (ImageView) view.findViewById(R.id.rightimage);
                itemTitle.setText(item.toString());
                if(position==1){
                    itemTitle.setText(noneLabel);
                }
                if(position == 2){
                    rightImg.setImageResource(R.drawable.ic_chevron_right_24dp);
                }else if(position == checkedPosition){ //set checked image
                    rightImg.setImageResource(R.drawable.ic_check_24dp);
                }else{
                    // A recycled row view may still carry a chevron or check, so all other
                    // positions clear the image.
                    rightImg.setImageDrawable(null);
                }


                break;
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getItemAt(position);
    }

    /**
     * Linear scan of the header keys, run on every getView and isEnabled call, so cost grows with
     * the number of sections.
     */
    private boolean isSectionHeader(int position) {
        boolean isSection = false;
        for (int i = 0; i < this.sectionByPosition.size(); i++) {
            if (position == this.sectionByPosition.keyAt(i)) {
                isSection = true;
                break;
            }
        }
        return isSection;
    }

    /**
     * Walks each section's range from its header up to header plus row count; a position past the
     * last section's rows returns null.
     */
    private T getItemAt(int position) {
        T item = null;
        for (int i = 0; i < this.sectionByPosition.size(); i++) {
            int headerPosition = this.sectionByPosition.keyAt(i);
            int lastPosition = headerPosition + this.sectionByPosition.valueAt(i).getRowCount();
            if (position < headerPosition || position >= lastPosition) {
                continue;
            }
            // The minus one skips the header; with headerPosition 4, position 5 reads items[0].
            item = this.sectionByPosition.valueAt(i).items[position - headerPosition - 1];
            break;
        }
        return item;
    }
}
