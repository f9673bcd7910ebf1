/*
 * Binds a list of LevelBean rows to rows of four editable fields and writes what the user types
 * back into the matching bean. getView fills the fields from the bean, then installs one focus
 * listener that is shared by all four fields. That listener attaches a MyTextWeatcher to a field
 * when it gains focus and removes the watchers from all fields when focus leaves. The watcher's
 * tag picks which bean setter receives the text, so edits land in the list passed to the
 * constructor.
 */
package com.calverex.android.geecloud.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calverex.android.R;
import com.calverex.android.geecloud.Bean.LevelBean;

import java.util.ArrayList;
import java.util.List;

public class Adapter extends BaseAdapter {
    //默认数据集
    List<LevelBean> lists = new ArrayList<LevelBean>();
    LayoutInflater inflater;
    Context mcontext;


    public Adapter(List<LevelBean> data, Context context) {
        // Keeps the caller's list itself rather than a copy, so the adapter and its caller share
        // one list. Bean edits made through the watchers are therefore visible in the caller's
        // data.
        lists = data;
        inflater = LayoutInflater.from(context);
        mcontext = context;
    }


    /**
     * Returns true for every position, so every row reports itself swipe-enabled.
     */
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }


    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public LevelBean getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when rows before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        // A new row is inflated on every call and converView is ignored, so each holder, watcher
        // and focus listener belongs to exactly one row view.
        View view = inflater.inflate(R.layout.add_part_linearlayout, parent, false);

        holder.number = (ExtendedEditText) view.findViewById(R.id.addpartnumber_edittext);
        holder.sum = (ExtendedEditText) view.findViewById(R.id.addpartsum_edittext);
        holder.reword = (ExtendedEditText) view.findViewById(R.id.return_content_edittext);
        holder.rewordtime = (ExtendedEditText) view.findViewById(R.id.et_name);

        // These calls run before the setText calls below, so loading the bean's values into the
        // fields does not pass through a watcher.
        holder.number.clearTextChangedListeners();
        holder.sum.clearTextChangedListeners();
        holder.reword.clearTextChangedListeners();
        holder.rewordtime.clearTextChangedListeners();

        int num = getItem(position).getNum();
        int sum = getItem(position).getValue();
        String rewordtime = getItem(position).getName();
        String reword = getItem(position).getRewards();

        // Each setText is followed by setSelection at the text length, which puts the cursor at
        // the end of the loaded value. sum and num are ints, so they always show as digits; a
        // value of 0 appears as "0".
        holder.reword.setText(TextUtils.isEmpty(reword) ? "" : "" + reword);
        holder.reword.setSelection(holder.reword.getText().toString().length());
        holder.rewordtime.setText(TextUtils.isEmpty(rewordtime) ? "" : "" + rewordtime);
        holder.rewordtime.setSelection(holder.rewordtime.getText().toString().length());
        holder.sum.setText(TextUtils.isEmpty(sum + "") ? "" : "" + sum);
        holder.sum.setSelection(holder.sum.getText().toString().length());
        holder.number.setText(TextUtils.isEmpty(num+"") ? "" : ""+num);
        holder.number.setSelection(holder.number.getText().toString().length());

        // Only the focused field writes back to the bean
        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Losing focus strips watchers from all four fields, not only the one being left,
                // so at most one field writes back to the bean at a time.
                if (!b) {
                    holder.number.clearTextChangedListeners();
                    holder.sum.clearTextChangedListeners();
                    holder.reword.clearTextChangedListeners();
                    holder.rewordtime.clearTextChangedListeners();
                } else if (view == (holder.reword)) {
                    // Each branch pairs the focused field with the tag of the bean setter it
                    // feeds. The bean is looked up when focus arrives, using the position captured
                    // by this getView call.
                    holder.textWeatcher = new MyTextWeatcher(getItem(position), 3);
                    holder.reword.addTextChangedListener(holder.textWeatcher);
                } else if (view == (holder.rewordtime)) {
                    holder.textWeatcher = new MyTextWeatcher(getItem(position), 2);
                    holder.rewordtime.addTextChangedListener(holder.textWeatcher);
                } else if (view == (holder.number)) {
                    holder.textWeatcher = new MyTextWeatcher(getItem(position), 1);
                    holder.number.addTextChangedListener(holder.textWeatcher);
                } else if (view == (holder.sum)) {
                    holder.textWeatcher = new MyTextWeatcher(getItem(position), 0);
                    holder.sum.addTextChangedListener(holder.textWeatcher);
                }
            }
        };

        holder.number.setOnFocusChangeListener(listener);
        holder.sum.setOnFocusChangeListener(listener);
        holder.rewordtime.setOnFocusChangeListener(listener);
        holder.reword.setOnFocusChangeListener(listener);

        return view;
    }


    private class ViewHolder {
        public ExtendedEditText number;
        public ExtendedEditText sum;
        public ExtendedEditText reword;
        public ExtendedEditText rewordtime;
        private MyTextWeatcher textWeatcher;



    }

    class MyTextWeatcher implements TextWatcher {
        LevelBean levelBean;
        int tag;

        /**
         * field picks the bean field to write: 0 value, 1 num, 2 name, 3 rewards. Any other tag
         * writes nothing.
         */
        public MyTextWeatcher(LevelBean levelBean, int field) {
            this.levelBean =  levelBean;
            tag = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text returns early, so clearing a field leaves the bean's previous value in
            // place instead of resetting it.
            if (s ==null || TextUtils.isEmpty(s.toString()))
                return ;

            // For example, typing "42" into the sum field (tag 0) calls setValue(42). Tags 2 and 3
            // store the text exactly as typed.
            switch (tag){
                case 0:
                    // Integer.valueOf throws NumberFormatException on text that is not an int,
                    // e.g. "12a" or "2147483648". Such text is skipped and the bean keeps its value.
                    try {
                        levelBean.setValue(Integer.valueOf(s.toString()));
                    } catch (NumberFormatException e) {
                        // keep the previous value
                    }
                    break;
                case 1:
                    try {
                        levelBean.setNum(Integer.valueOf(s.toString()));
                    } catch (NumberFormatException e) {
                        // keep the previous value
                    }
                    break;
                case 2:
                    levelBean.setName(s.toString());
                    break;
                case 3:
                    levelBean.setRewards(s.toString());
                    break;
            }
        }


    }


}
