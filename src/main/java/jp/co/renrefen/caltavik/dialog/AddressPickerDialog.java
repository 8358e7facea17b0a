/*
 * Shows a dialog with a wheel picker of addresses from a list of post code members. The positive
 * button sends the chosen member's address, JIS address code and address code to the registered
 * callback. Set the list with setAddressPickerItems and the callback with setCallback before the
 * dialog is built, because onCreateDialog reads both fields and neither is kept in the fragment's
 * arguments.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.PostCodeResponse;

public class AddressPickerDialog extends DialogFragment {
    /**
     * Post code entries in display order; picker value n maps to index n-1.
     */
    private List<PostCodeResponse.PostCodeMember> items;
    /**
     * Size of items, kept as a field; it is both the label array length and the picker's maximum
     * value.
     */
    private int count;

    private AsyncCallback mCallback;

    /**
     * 住所ピッカー用データを設定
     * @param items 住所データ
     */
    public void setAddressPickerItems(List<PostCodeResponse.PostCodeMember> items) {
        // A null list is ignored, so any earlier items and count stay in place.
        if (items != null) {
            this.count = items.size();
            this.items = items;
        }
    }

    /**
     * コールバックを登録
     * @param ac コールバック
     */
    public void setCallback(AsyncCallback ac) {
        mCallback = ac;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // ダイアログViewの設定
        View content = getActivity().getLayoutInflater().inflate(R.layout.dialog_address_picker, null, false);

        // NumberPickerの初期化
        NumberPicker picker = (NumberPicker)content.findViewById(R.id.address_picker);
        String[] values = new String[count];
        for(int i=0; i<count; i++) {
            // Each label is the address padded with two full-width spaces on each side. Only the
            // displayed text is padded; the callback gets the raw address.
            values[i] = "　　" + items.get(i).address + "　　";
        }
        // Picker values run from 1 to count. With three items the values are 1, 2 and 3, and value
        // i+1 shows values[i].
        picker.setMinValue(1);
        picker.setMaxValue(count);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);

        // ダイアログの設定
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("完了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArrayList<String> returnArray = new ArrayList<>();
                // The picker value is 1-based, so 1 is subtracted: value 2 reads items.get(1). The
                // receiver reads the list in this order: address, JIS code, address code.
                returnArray.add(items.get(picker.getValue() - 1).address);
                returnArray.add(items.get(picker.getValue() - 1).jis_address_code);
                returnArray.add(items.get(picker.getValue() - 1).address_code);
                if (mCallback != null) {
                    Map<String, Object> m = new HashMap<>();
                    m.put("SelectedPostCode",returnArray);
                    mCallback.asyncCallback(0, getString(R.string.asynccallback_postcodeselected), m);
                }
            }
        });
        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Back press and outside taps do not close the dialog; only the two buttons do.
        setCancelable(false);
        builder.setView(content);

        return builder.create();
    }

}
