/*
 * Horizontal bottom tab bar built from inflated items, each a checked text view with a top icon
 * and a label. The current category id selects the tab set: question bank plus information,
 * question bank plus video, or the default three tabs. Tapping an item restyles every item through
 * setTabsDisplay and resets four static flags on CompositeActivity. It then reports a tab index to
 * the registered listener. The first item starts checked.
 */
package com.sydalor.method;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.sydalor.activity.CompositeActivity;
import com.sydalor.categoryId_1.R;
import com.sydalor.global.CustomerInfo;

import java.util.ArrayList;
import java.util.List;

public class CustomTabWidget extends LinearLayout {
    private OnTabSelectedListener mTabListener;
    /**
     * Default labels, paired by index with mDrawableIds. The XML constructor replaces them with
     * the bottom_labels attribute.
     */
    private CharSequence[] mLabels = {"题库", "视频", "资讯"};
    /**
     * Top icons by tab index, in the default order: question bank, video, information.
     */
    private int[] mDrawableIds = {R.drawable.firstscreen_button_questionbank_bg,
            R.drawable.firstscreen_button_video_bg,
            R.drawable.firstscreen_button_information_bg};
    /**
     * Parallel lists: entry i of each belongs to tab i, and setTabsDisplay walks both together.
     */
    private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
    private List<View> mViewList = new ArrayList<View>();

    //Callback interface for selected tab.
    public interface OnTabSelectedListener {
        /**
         * Receives indexes in the default three-tab numbering: 0 question bank, 1 video, 2
         * information. The two-tab sets are mapped onto that numbering.
         */
        public void onTabSelected(int index);
    }

    /**
     * A null listener is allowed; clicks then only restyle the tabs and set the flags.
     */
    public void setOnTabSelectedListener(OnTabSelectedListener l) {
        mTabListener = l;
    }

    public CustomTabWidget(Context context) {
        super(context);
        initTabWidget(context);
    }

    public CustomTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only this constructor reads bottom_labels. Those labels are used only in the default
        // branch, where each label also indexes mDrawableIds, so the XML array needs no more than
        // three entries.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabWidget,
                defStyle, 0);
        mLabels = a.getTextArray(R.styleable.TabWidget_bottom_labels);
        a.recycle();

        initTabWidget(context);
    }

    //Initialize the tab items.
    private void initTabWidget(final Context context) {
        setOrientation(LinearLayout.HORIZONTAL);

        final LayoutInflater inflater = LayoutInflater.from(context);
        // Weight 1 on a wrap-content width spreads the items evenly across the bar. All items
        // share this one params object.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER;

        int count = 0;
        // Category ids 13, 20, 22, 25 and 44 get question bank and information tabs. Both arrays
        // are replaced first so the loop indexes only two entries.
        if (CustomerInfo.getCategoryId().equals("13") || CustomerInfo.getCategoryId().equals("20") ||
				CustomerInfo.getCategoryId().equals("22") || CustomerInfo.getCategoryId().equals("25") ||
				CustomerInfo.getCategoryId().equals("44")) {
            mDrawableIds = new int[]{R.drawable.firstscreen_button_questionbank_bg,
                    R.drawable.firstscreen_button_information_bg};
            mLabels = new CharSequence[]{"题库", "资讯"};
            count = mLabels.length;
            for (int i = 0; i < count; i++) {
                // Inflated with no parent, so the item takes its layout params from lp when added.
                View tabItem = inflater.inflate(R.layout.firstscreen_tab_item, null);

                final CheckedTextView tabText =
                        (CheckedTextView) tabItem.findViewById(R.id.item_name);
                tabText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().
                        getDrawable(mDrawableIds[i]), null, null);
                tabText.setText(mLabels[i]);
                addView(tabItem, lp);
                // The tag holds the item's position, which setTabsDisplay compares with the
                // requested index.
                tabText.setTag(i);
                mCheckedList.add(tabText);
                mViewList.add(tabItem);

                // Final copy of the loop index for the click listener to capture.
                final int idx = i;

                tabItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTabsDisplay(context, idx);
                        // The static flags are set before the listener runs, so its handler
                        // already sees the new values.
                        CompositeActivity.setSection(true);
                        CompositeActivity.setTopic(false);
                        CompositeActivity.setScroll(false);
                        CompositeActivity.setPay(false);
                        if (mTabListener != null) {
                            // Position 1 in this set is the information tab. It is reported as 2
                            // so the listener gets the same index as in the three-tab set.
                            if (idx == 1) {
                                mTabListener.onTabSelected(2);
                            } else {
                                mTabListener.onTabSelected(idx);
                            }
                        }
                    }
                });

                // Initial state: first tab checked and blue, the rest gray. Text size and white
                // background are applied only on the first tap, through setTabsDisplay.
                if (i == 0) {
                    tabText.setChecked(true);
                    tabText.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    tabText.setChecked(false);
                    tabText.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        } else if (CustomerInfo.getCategoryId().equals("17") || CustomerInfo.getCategoryId().equals("16") ||
				CustomerInfo.getCategoryId().equals("27") || CustomerInfo.getCategoryId().equals("29") ||
				CustomerInfo.getCategoryId().equals("31") || CustomerInfo.getCategoryId().equals("32") ||
				CustomerInfo.getCategoryId().equals("33") || CustomerInfo.getCategoryId().equals("34") ||
				CustomerInfo.getCategoryId().equals("35") || CustomerInfo.getCategoryId().equals("36") ||
				CustomerInfo.getCategoryId().equals("38") || CustomerInfo.getCategoryId().equals("39")) {
            mDrawableIds = new int[]{R.drawable.firstscreen_button_questionbank_bg,
                    R.drawable.firstscreen_button_video_bg};
            mLabels = new CharSequence[]{"题库", "视频"};
            count = mLabels.length;
            for (int i = 0; i < count; i++) {
                View tabItem = inflater.inflate(R.layout.firstscreen_tab_item, null);

                final CheckedTextView tabText =
                        (CheckedTextView) tabItem.findViewById(R.id.item_name);
                tabText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().
                        getDrawable(mDrawableIds[i]), null, null);
                tabText.setText(mLabels[i]);
                addView(tabItem, lp);
                tabText.setTag(i);
                mCheckedList.add(tabText);
                mViewList.add(tabItem);

                final int idx = i;

                tabItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTabsDisplay(context, idx);
                        CompositeActivity.setSection(true);
                        CompositeActivity.setTopic(false);
                        CompositeActivity.setScroll(false);
                        CompositeActivity.setPay(false);
                        if (mTabListener != null) {
                            mTabListener.onTabSelected(idx);
                        }
                    }
                });

                if (i == 0) {
                    tabText.setChecked(true);
                    tabText.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    tabText.setChecked(false);
                    tabText.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        }
        else {
            // Default set: uses mLabels as left by the constructor, with the icon at the same
            // index in mDrawableIds.
            count = mLabels.length;
            for (int i = 0; i < count; i++) {
                View tabItem = inflater.inflate(R.layout.firstscreen_tab_item, null);

                final CheckedTextView tabText =
                        (CheckedTextView) tabItem.findViewById(R.id.item_name);
                tabText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().
                        getDrawable(mDrawableIds[i]), null, null);
                tabText.setText(mLabels[i]);
                addView(tabItem, lp);
                tabText.setTag(i);
                mCheckedList.add(tabText);
                mViewList.add(tabItem);

                final int idx = i;

                tabItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTabsDisplay(context, idx);
                        CompositeActivity.setSection(true);
                        CompositeActivity.setTopic(false);
                        CompositeActivity.setScroll(false);
                        CompositeActivity.setPay(false);
                        if (mTabListener != null) {
                            mTabListener.onTabSelected(idx);
                        }
                    }
                });

                if (i == 0) {
                    tabText.setChecked(true);
                    tabText.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    tabText.setChecked(false);
                    tabText.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        }
    }

    //Set which tab item should be shown (checked or unchecked).
    public void setTabsDisplay(Context context, int tabIndex) {
        // Restyles every item. The item whose tag equals tabIndex becomes checked and blue, the
        // others unchecked and gray, and each gets 10sp text on a white background.
        int count = mCheckedList.size();
        for (int i = 0; i < count; i++) {
            CheckedTextView ct = mCheckedList.get(i);
            ct.setTextSize(10f);
            mViewList.get(i).setBackgroundColor(getResources().getColor(R.color.white));
            // Unboxes the Integer tag set in initTabWidget. An index that matches no tag leaves
            // every item unchecked.
            if ((Integer) ct.getTag() == tabIndex) {
                ct.setChecked(true);
                ct.setTextColor(getResources().getColor(R.color.blue));
            } else {
                ct.setChecked(false);
                ct.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }
}
