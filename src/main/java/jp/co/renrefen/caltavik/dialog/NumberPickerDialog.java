/*
 * Dialog that lets the user pick one string from a list on a NumberPicker and reports the choice
 * to an AsyncCallback as a zero-based index. setNumberPickerItems must be called before the dialog
 * is created, because onCreateDialog builds the picker labels from items and count. The positive
 * button sends the index under the name POST_MINAMOUNT, and the negative button dismisses.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.HashMap;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;

public class NumberPickerDialog extends DialogFragment {

    private String[] items;
    private int count;
    private AsyncCallback mCallback;

    /**
     * count must not exceed items.length, since onCreateDialog reads items[0] through
     * items[count-1]; the caller's array is kept by reference.
     */
    public void setNumberPickerItems(String[] items, int count) {
        this.count = count;
        this.items = new String[this.count];
        this.items = items;
    }

    public void setAsyncCallback(AsyncCallback callback) {
        this.mCallback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_number_picker, null, false);
        NumberPicker picker = view.findViewById(R.id.picker);

        String[] displayedValues = new String[this.count];
        for (int num=0; num < this.count; num++) {
            // Each label is padded with full-width spaces on both sides.
            displayedValues[num] = "　　"+ this.items[num] + "　　";
        }

        // Picker values run from 1 to count, so value v shows items[v-1]. Example: with count 3,
        // picking the third label gives value 3.
        picker.setMinValue(1);
        picker.setMaxValue(this.count);
        picker.setDisplayedValues(displayedValues);
        // Without wrapping, scrolling stops at the first and last item.
        picker.setWrapSelectorWheel(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ThemeOverlay_MinAmount_Dialog_Alert);
        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

        builder.setPositiveButton("完了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int position = picker.getValue();
                if (mCallback != null) {
                    Map<String, Object> map = new HashMap<>();
                    // Turns the picker value back into an index into items; value 3 becomes
                    // position 2.
                    map.put("position", position - 1);
                    mCallback.asyncCallback(0, "POST_MINAMOUNT", map);
                }

            }
        });

        builder.setView(view);

        AlertDialog dialog = builder.create();
        return dialog;
    }
}
