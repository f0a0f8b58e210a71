package com.pellezo.vpn.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import core.vpn.app.base.listener.OnSupportItemClickListener;

/**
 * A support category chip: shows the category's name and tells its listener when tapped. Selected
 * chips are filled with the primary colour and white text, plain ones are outlined with dark text.
 */
public class SupportPageItemView extends TextView {

    private static final int PRIMARY = 0xFF1565C0;

    public SupportPageItemView(Context context) {
        super(context);
        float dp = getResources().getDisplayMetrics().density;
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, (int) (8 * dp), (int) (8 * dp));
        setLayoutParams(lp);
        setPadding((int) (14 * dp), (int) (6 * dp), (int) (14 * dp), (int) (6 * dp));
        setGravity(Gravity.CENTER);
        setTextSize(14);
        setStyleView(false);
    }

    public void bind(final String name, final OnSupportItemClickListener listener) {
        setText(name);
        setOnClickListener(v -> listener.onItemClick(this, name));
    }

    /** Acts as a tap on the chip. */
    public void select() {
        performClick();
    }

    public void setStyleView(boolean selected) {
        setSelected(selected);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(16 * getResources().getDisplayMetrics().density);
        bg.setColor(selected ? PRIMARY : Color.WHITE);
        bg.setStroke((int) getResources().getDisplayMetrics().density, selected ? PRIMARY : Color.GRAY);
        setBackground(bg);
        setTextColor(selected ? Color.WHITE : Color.DKGRAY);
    }
}
