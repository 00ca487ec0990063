/*
 * A list row for one weekly clock entry. It inflates R.layout.weekitem and shows seven day labels,
 * a time text, an on/off switch and a delete button. Row taps, switch changes and delete presses
 * go to one ClockCheckedDelLis, which may be left null to drop them. Callers attach the listener
 * and then call setColor to fill the row.
 */
package selneren.likecloudmusic.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selneren.likecloudmusic.R;

public class ClockView extends RelativeLayout {

    private TextView textone;
    private TextView texttwo;
    private TextView textthree;
    private TextView textfour;
    private TextView textfive;
    private TextView textsix;
    private TextView textseven;
    private TextView content;

    private Button butdel;
    Switch aSwitch;
    RelativeLayout rel;

    /**
     * Indexed with index 0 holding the view with id sunday and indexes 1 to 6 holding monday
     * through sat. The arrays passed to setColor use this same order.
     */
    private List<TextView> textViews = new ArrayList<>(7);


    /**
     * Receives the three row events. checked carries the switch's new state.
     */
    public interface ClockCheckedDelLis {
        void checked(boolean checked);

        void delete();

        void click();
    }

    ClockCheckedDelLis checkedDelLis;

    public ClockCheckedDelLis getCheckedDelLis() {
        return checkedDelLis;
    }

    public void setCheckedDelLis(ClockCheckedDelLis checkedDelLis) {
        this.checkedDelLis = checkedDelLis;
    }

    /**
     * Sends delete presses to the listener, if one is set.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkedDelLis != null) {
                checkedDelLis.delete();
            }
        }
    };

    /**
     * Because setChecked fires this listener when the state changes, setColor can call checked()
     * while it fills the row.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (checkedDelLis != null) {
                checkedDelLis.checked(isChecked);
            }
        }
    };

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.weekitem, this);

        textone = (TextView) findViewById(R.id.monday);
        texttwo = (TextView) findViewById(R.id.thues);
        textthree = (TextView) findViewById(R.id.wednes);
        textfour = (TextView) findViewById(R.id.thurs);
        textfive = (TextView) findViewById(R.id.friday);
        textsix = (TextView) findViewById(R.id.sat);
        textseven = (TextView) findViewById(R.id.sunday);
        content = (TextView) findViewById(R.id.content);
        butdel = (Button) findViewById(R.id.btnDelete);
        aSwitch = (Switch) findViewById(R.id.eswitch);
        rel = (RelativeLayout) findViewById(R.id.rel);

        rel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedDelLis != null) {
                    checkedDelLis.click();
                }
            }
        });


        aSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        butdel.setOnClickListener(clickListener);

        // The add order sets the index mapping that setColor relies on.
        textViews.add(textseven);
        textViews.add(textone);
        textViews.add(texttwo);
        textViews.add(textthree);
        textViews.add(textfour);
        textViews.add(textfive);
        textViews.add(textsix);

    }

    /**
     * arr[i] shows or hides textViews[i], and labels past arr's end keep their visibility. arr may
     * have at most seven entries and poscolor must be 0 to 6, or get throws. Example: arr
     * {false,true,true,true,true,true,false} with poscolor 3 shows monday to friday and colours
     * the wednes view red.
     */
    public void setColor(boolean[] arr, int poscolor, String strtime, boolean state) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i]) {
                textViews.get(i).setVisibility(VISIBLE);
            } else {
                textViews.get(i).setVisibility(GONE);
            }
        }
        textViews.get(poscolor).setTextColor(Color.RED);
        content.setText(strtime);
        aSwitch.setChecked(state);
    }


}
