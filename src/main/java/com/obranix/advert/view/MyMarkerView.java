/*
 * Chart marker that, whenever a point is highlighted, writes two lines into the layout's text view
 * and then lets MarkerView place itself with the new text.
 */
package com.obranix.advert.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.obranix.advert.R;

import java.text.DecimalFormat;

/**
 * 图表标记: the highlighted point's x label, through the chart's x-axis formatter, over its value.
 */
public class MyMarkerView extends MarkerView {
    private final IAxisValueFormatter xAxisValueFormatter;
    /**
     * Keeps two decimals and at least one integer digit: 3.456 shows as 3.46 and 0.5 as 0.50.
     */
    private final DecimalFormat format = new DecimalFormat("##0.00");
    private final TextView tvContent;

    public MyMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.view_marker);
        this.xAxisValueFormatter = xAxisValueFormatter;
        tvContent = findViewById(R.id.tvMarkerContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The formatter receives the entry's x with a null axis, so it must not rely on that
        // argument.
        tvContent.setText(xAxisValueFormatter.getFormattedValue(e.getX(), null) + "\n" + format.format(e.getY()));
        // Called after setText so MarkerView measures and lays out the marker with the new text.
        super.refreshContent(e, highlight);
    }
}
