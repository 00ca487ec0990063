/*
 * A TimePicker that restyles its own inner views. After construction it walks its child tree,
 * paints each NumberPicker's selection divider white through reflection, and gives plain TextViews
 * white text of size 18. It then switches to 24-hour mode. findNumberPicker does the walk and
 * returns the pickers it found. setNumberPickerTxt runs that walk again and then styles each
 * picker's EditText. All styling changes the given views in place.
 */
package selneren.likecloudmusic.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CusTimePicker extends TimePicker {

    public CusTimePicker(Context context) {
        super(context);
        init(context);
    }

    public CusTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CusTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Styling runs on the view tree the superclass constructor built, before 24-hour mode is set.
     */
    private void init(Context context) {
        findNumberPicker(this);
        this.setIs24HourView(true);// 启用24小时
    }


    /**
     * Recolours dividers of NumberPickers that are direct children of dp. It stops at the first
     * nested LinearLayout that holds pickers.
     */
    public void setDiverColor(ViewGroup dp) {
        if (dp == null) {
            return;
        }
        View b;
        for (int i = 0; i < dp.getChildCount(); i++) {
            b = dp.getChildAt(i);
            if (b instanceof NumberPicker) {
                // 分割线设置颜色
                NumberPicker np = (NumberPicker) b;
                // The divider is a private NumberPicker field, so it is found by name among the
                // declared fields and made accessible. If no field has that name, nothing changes
                // and no error is raised. Reflection failures are only printed.
                java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
                for (java.lang.reflect.Field pf : pickerFields) {
                    if (pf.getName().equals("mSelectionDivider")) {
                        pf.setAccessible(true);
                        try {
                            pf.set(np, new ColorDrawable(Color.WHITE));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            } else if (b instanceof LinearLayout) {
                // The recursive call also recolours the nested pickers, so the later children of
                // dp are left untouched.
                List<NumberPicker> nps = findNumberPicker((ViewGroup) b);
                if (nps.size() > 0)
                    return;
            }
        }
    }

    /**
     * Returns the NumberPickers found under dp and restyles dividers and TextViews along the way.
     * It returns an empty list for null dp or when no picker is found.
     */
    public List<NumberPicker> findNumberPicker(ViewGroup dp) {
        List<NumberPicker> lists = new ArrayList<NumberPicker>();
        if (dp == null) {
            return lists;
        }
        View b;
        for (int i = 0; i < dp.getChildCount(); i++) {
            b = dp.getChildAt(i);
            // NumberPicker is itself a LinearLayout, so this test must come before the
            // LinearLayout branch. Otherwise pickers would be searched inside instead of
            // collected.
            if (b instanceof NumberPicker) {
                // 分割线设置颜色
                NumberPicker np = (NumberPicker) b;
                java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
                for (java.lang.reflect.Field pf : pickerFields) {
                    if (pf.getName().equals("mSelectionDivider")) {
                        pf.setAccessible(true);
                        try {
                            pf.set(np, new ColorDrawable(Color.WHITE));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                lists.add((NumberPicker) b);
            } else if (b instanceof TextView) {
                TextView v = (TextView) b;
                v.setTextSize(18);
                v.setTextColor(Color.WHITE);

            } else if (b instanceof LinearLayout) {
                // The first non-empty nested result is returned at once, so pickers in later
                // siblings are neither styled nor returned. An empty result lets the loop go on.
                List<NumberPicker> nps = findNumberPicker((ViewGroup) b);
                if (nps.size() > 0) {
                    return nps;
                }

            }

        }
        return lists;
    }

    /**
     * Makes the picker's EditText children unable to take focus for typing, and centres their text
     * and turns it white.
     */
    public void findEditText(NumberPicker np) {
        if (np == null) {
            return;
        }
        View v;
        for (int i = 0; i < np.getChildCount(); i++) {
            v = np.getChildAt(i);
            if (v instanceof EditText) {
                EditText edit = (EditText) v;
                edit.setFocusable(false);
                edit.setGravity(Gravity.CENTER);
                edit.setTextColor(Color.WHITE);

            }
        }
    }

    /**
     * Styles the text field of every picker findNumberPicker finds under dp. That call also
     * re-applies divider and TextView styling.
     */
    public synchronized void setNumberPickerTxt(ViewGroup dp) {
        List<NumberPicker> list = findNumberPicker(dp);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                NumberPicker np = list.get(i);
                findEditText(np);
            }

        }
    }
}
