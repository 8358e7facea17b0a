/*
 * Shows a list of banks parsed from a JSON response and reports the chosen bank's name and code.
 * setBanks fills two index-aligned lists and setContext gives the adapter its context; both must
 * run before onCreateDialog, which builds the list from them. Lists under six entries are padded
 * with blank rows that cannot be selected. A pick sends "select_bank_name" and "select_bank_code"
 * through the callback tagged "SELECT_BANK" and dismisses the dialog, while the link text opens a
 * browser page whose URL comes from resources.
 */
package jp.co.renrefen.caltavik.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.interfaces.AsyncCallback;
import jp.co.renrefen.caltavik.rest.data.OnlineRepaymentSearchBankResponse;

public class SearchBankDialogFragment extends MainMessageFragment{
    private Context context;
    /**
     * bank_name and bank_code are aligned by index. Padding is added to both, so a tapped position
     * is valid in each.
     */
    private ArrayList<String> bank_name = new ArrayList<>();
    private ArrayList<String> bank_code = new ArrayList<>();

    public static SearchBankDialogFragment newInstance() {
        final SearchBankDialogFragment f = new SearchBankDialogFragment();
        return f;
    }

    public void setContext(Context context){
        this.context = context;
    }

    /**
     * Appends each bank_list entry without clearing earlier data, so repeated calls accumulate. A
     * null string or a null parse result adds nothing.
     */
    public void setBanks(String json_string){
        if(json_string != null){
            Gson gson = new Gson();
            OnlineRepaymentSearchBankResponse response = gson.fromJson(json_string, OnlineRepaymentSearchBankResponse.class);

            if(response != null){
                int banks = response.business.bank_list.size();
                for (int i = 0 ; i < banks; i++){
                    bank_name.add(response.business.bank_list.get(i).bank_name);
                    bank_code.add(response.business.bank_list.get(i).bank_code);
                }
            }
        }
    }

    @Override
    public void setAsyncCallback(AsyncCallback mCallback){
        this.mCallback = mCallback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // mDialog is used right after this call, so the superclass call must come first.
        super.onCreateDialog(savedInstanceState);
        mDialog.setContentView(R.layout.dialog_search_bank);

        //銀行リスト
        ListView listview = (ListView) mDialog.findViewById(R.id.lv_search_bank_list);
        int bankCount = bank_name.size();
        // With no banks there is no adapter and no item listener, so the list stays empty while
        // the link and close button still work.
        if(listview != null && bankCount > 0){
            //表示する銀行が少ない場合、ダミーデータを追加
            if(bankCount < 6){
                // Example: 4 banks give 6 - 4 = 2 blank rows, for six rows in total.
                int dummyCount = 6 - bankCount;
                for(int i=0; i< dummyCount; i++){
                    bank_name.add("");
                    bank_code.add("");
                }
            }
            final BankListAdapter bankListAdapter = new BankListAdapter(context, R.layout.item_search_bank, bank_name);
            listview.setAdapter(bankListAdapter);
            listview.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //ブランク以外を選択
                    if(!bank_name.get(position).equals("") && mCallback != null) {
                        Map<String, Object> dialogsResult = new HashMap<>();
                        dialogsResult.put("select_bank_name", bank_name.get(position));
                        // The code is read at the same position as the name, which relies on the
                        // aligned lists.
                        dialogsResult.put("select_bank_code", bank_code.get(position));
                        mCallback.asyncCallback(0, "SELECT_BANK", dialogsResult);
                        mDialog.dismiss();
                    }
                }
            });
        }
        TextView textViewFinanceLink = (TextView) mDialog.findViewById(R.id.tv_finance_link);
        // The branch search dialog hides this view, but here it opens the handling-bank page.
        if(textViewFinanceLink != null){
            textViewFinanceLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBrowser(getString(R.string.url_online_repayment_handling_bank));
                }
            });
        }


        ImageButton closeBtn = (ImageButton) mDialog.findViewById(R.id.ib_popup_close);
        if(closeBtn !=null ){
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
       //Dialogを返す
        return mDialog;
    }

    //一覧リスト
    private static class BankListAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private int layoutId;
        private ArrayList<String> items = new ArrayList<>();

        public BankListAdapter(Context context,int resourceId,ArrayList<String> objects){
            super();
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutId = resourceId;
            this.items = objects;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isEnabled(int position) {
            //ブランク以外を選択可能にする
            if (!((String)getItem(position)).equals("")) {
                return true;
            }
            return false;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final String item = items.get(position);

            // Inflates only when there is no recycled view. The text is reset on each call, so
            // recycled rows show the current item.
            if(convertView == null){
                convertView = inflater.inflate(layoutId, parent, false);
            }
            holder = new ViewHolder();
            holder.text = (TextView)convertView.findViewById(R.id.text);
            if(holder.text != null){
                holder.text.setText(item);
            }
            convertView.setTag(holder);
            return convertView;
        }

        static class ViewHolder{
            TextView text;
        }
    }

    /**
     * Opens the URL with ACTION_VIEW and SINGLE_TOP. If no app can handle it, the exception is
     * caught and a long toast informs the user instead.
     */
    private void openBrowser(String urlString){
        Uri uri = Uri.parse(urlString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try{
            startActivity(intent);
        }catch (ActivityNotFoundException e){
            Toast.makeText(context, getString(R.string.no_active_apps_for_Browser), Toast.LENGTH_LONG).show();
        }
    }
}
