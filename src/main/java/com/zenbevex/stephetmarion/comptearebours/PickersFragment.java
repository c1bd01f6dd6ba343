/*
 * Shows two 0-59 pickers for minutes and seconds plus a reset button, and reports every change to
 * the hosting activity. ValueChangeProcess is the common path after a picker scroll, a reset, or a
 * direct call from the host. It notifies the host first, then enables reset only for a nonzero
 * time. getMinutes and getSeconds read the pickers directly, so they work only after onCreateView
 * has run.
 */
package com.zenbevex.stephetmarion.comptearebours;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.NumberPicker;

public class PickersFragment extends Fragment
        implements NumberPicker.OnValueChangeListener {

    //declare the picker
    NumberPicker npM = null, npS = null;
    ImageButton reset_btn = null;
    /**
     * Holds the host activity between onAttach and onDetach, and null otherwise, which is why
     * ValueChangeProcess checks it.
     */
    NumberPickerListenerInterface numberPickerListenerInterface = null;

    public interface NumberPickerListenerInterface {
        void onNumberPickerChange();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pickers, container, false);


        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {

            @Override
            public String format(int value) {

                // Pads single digits, so 5 is displayed as 05.
                return String.format("%02d", value);
            }
        };

        //Initialize the minutes picker
        npM =
                rootView.findViewById(R.id.numberPickerMinutes);
        // Keeps the picker's text field from taking focus, so values change by scrolling rather
        // than typing.
        npM.setDescendantFocusability(
                NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npM.setMinValue(0);
        npM.setMaxValue(59);
        npM.setFormatter(formatter);
        npM.setOnValueChangedListener(this);

        //Initialize the seconds picker
        npS =
                rootView.findViewById(R.id.numberPickerSeconds);
        npS.setDescendantFocusability(
                NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npS.setMinValue(0);
        npS.setMaxValue(59);
        npS.setFormatter(formatter);
        npS.setOnValueChangedListener(this);

        reset_btn = rootView.findViewById(R.id.Reset_btn);
        reset_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                npM.setValue(0);
                npS.setValue(0);
                // setValue does not fire onValueChange, so the update is run by hand to refresh
                // both buttons.
                ValueChangeProcess();
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // The host must implement the interface; any other context makes this cast throw
        // ClassCastException.
        numberPickerListenerInterface = (NumberPickerListenerInterface) context;
    }

    @Override
    public void onDetach(){
        super.onDetach();
        numberPickerListenerInterface = null;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        ValueChangeProcess();
    }

    public void ValueChangeProcess(){
        if (numberPickerListenerInterface != null){
            numberPickerListenerInterface.onNumberPickerChange();
        }
        // Only 00:00 disables reset, the same case in which MainActivity disables the start
        // button.
        if (getMinutes() > 0 || getSeconds() > 0) {
            reset_btn.setEnabled(true);
            reset_btn.setImageResource(R.drawable.reset);
        } else {
            reset_btn.setEnabled(false);
            reset_btn.setImageResource(R.drawable.reset_unabled);
        }
    }

    int getMinutes() {
        return npM.getValue();
    }

    int getSeconds() {
        return npS.getValue();
    }

}
