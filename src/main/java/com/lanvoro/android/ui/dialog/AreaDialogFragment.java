/*
 * Builds the area picker in code. onCreateDialog reads the province names once from the raw region
 * resource and fills the left NumberPicker; showCities re-reads the same resource for the chosen
 * province each time the wheel moves, replacing the cities list and the right wheel's range. Both
 * lists are the shared state the OK button reads to join the picked names. Any read or parse
 * failure is only printed and leaves an empty list, so no provinces means empty wheels and an OK
 * that does nothing.
 */
package com.lanvoro.android.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lanvoro.android.R;
import com.lanvoro.android.share.RegionParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks an area: a province wheel and a wheel of that province's cities, read with RegionParser
 * from the region list R.raw.region (province elements holding city elements, the name in each
 * element's first attribute). Confirm hands "province city" to the listener; a province without
 * cities gives the province alone.
 */
public class AreaDialogFragment extends DialogFragment {

    /**
     * Set before the dialog is shown; it is not kept in the arguments, so a fragment recreated by
     * the system has none and OK then does nothing.
     */
    private AreaSelectListener listener;
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private final List<String> provinces = new ArrayList<>();
    /**
     * Not final: showCities swaps in a new list each time, and OK reads whichever is current.
     */
    private List<String> cities = new ArrayList<>();

    public void setListener(AreaSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            InputStream in = getResources().openRawResource(R.raw.region);
            try {
                for (HashMap<String, String> province : RegionParser.parseProvinces(in)) {
                    // Only the "name" entry of each parsed map is kept; the resource's order
                    // decides the wheel's order.
                    provinces.add(province.get("name"));
                }
            } finally {
                // Closes the raw stream even when parsing throws; the outer catch then swallows
                // the error.
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        provincePicker = new NumberPicker(getActivity());
        cityPicker = new NumberPicker(getActivity());
        // Keeps the wheels' text field from taking focus, so values cannot be typed in.
        provincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Skipped when nothing was read, because setMaxValue(-1) would be out of range.
        if (!provinces.isEmpty()) {
            provincePicker.setMinValue(0);
            provincePicker.setMaxValue(provinces.size() - 1);
            provincePicker.setDisplayedValues(provinces.toArray(new String[provinces.size()]));
            provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    showCities(newVal);
                }
            });
            // Fills the city wheel for the first province, which the province wheel shows at
            // start.
            showCities(0);
        }

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // Zero width with weight 1 gives each wheel half the row.
        layout.addView(provincePicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(cityPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Also guards the failed-read case, where get would index an empty list.
                        if (listener == null || provinces.isEmpty()) {
                            return;
                        }
                        String area = provinces.get(provincePicker.getValue());
                        if (!cities.isEmpty()) {
                            // Province index 2 and city index 0 give the third province's name,
                            // one space, then its first city.
                            area = area + " " + cities.get(cityPicker.getValue());
                        }
                        listener.onSelect(area);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void showCities(int provinceIndex) {
        // A fresh list, so a failed read below leaves cities empty instead of showing the previous
        // province's cities.
        cities = new ArrayList<>();
        try {
            InputStream in = getResources().openRawResource(R.raw.region);
            try {
                // Only the first list returned is used; an empty result leaves no cities.
                List<List<String>> lists = RegionParser.parseCities(in, provinces.get(provinceIndex));
                if (!lists.isEmpty()) {
                    cities = lists.get(0);
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Displayed values must be cleared before the range shrinks below their count.
        cityPicker.setDisplayedValues(null);
        cityPicker.setMinValue(0);
        // Max 0 when there are no cities, since a negative max is invalid; the wheel is hidden
        // then.
        cityPicker.setMaxValue(Math.max(0, cities.size() - 1));
        // Back to the first city, as the old index may lie past the new range.
        cityPicker.setValue(0);
        cityPicker.setDisplayedValues(cities.isEmpty() ? null : cities.toArray(new String[cities.size()]));
        // INVISIBLE rather than GONE, so the province wheel keeps its half-width place.
        cityPicker.setVisibility(cities.isEmpty() ? NumberPicker.INVISIBLE : NumberPicker.VISIBLE);
    }

    /**
     * Called only from the OK button, with the joined area text.
     */
    public interface AreaSelectListener {
        void onSelect(String area);
    }
}
