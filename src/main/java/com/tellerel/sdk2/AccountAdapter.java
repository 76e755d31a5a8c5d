/*
 * Backs a list of MemberUserBean entries, one row per entry showing its name. The owner supplies
 * the list through setData and a NoticeListener through setListener. Tapping a row's icon passes
 * that entry's name and password to AccountUtils.save, then calls the listener's success or error
 * depending on whether AccountUtils.getSave returns a non-empty result.
 */
package com.tellerel.sdk2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellerel.sdk2.beans.MemberUserBean;
import com.tellerel.sdk2.listener.NoticeListener;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.account.AccountUtils;

import java.util.ArrayList;

/**
 * 账号登录
 */
public class AccountAdapter extends BaseAdapter {

    /**
     * Null until setData is called; getCount treats null as an empty list.
     */
    public ArrayList<MemberUserBean> data;
    public Context context;
    public LayoutInflater inflater;
    public NoticeListener listener;

    public AccountAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(NoticeListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<MemberUserBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row is inflated and its two child views are cached in a
        // ViewHolder tag only when convertView is null; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_account"), null, false);
            holder = new ViewHolder();
            holder.nameText = convertView.findViewById(CPResourceUtil.getId("tv1"));
            holder.iconView = convertView.findViewById(CPResourceUtil.getId("iv1"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MemberUserBean user = data.get(position);
        holder.nameText.setText(user.getName());
        // A fresh listener is set on every bind so that a recycled row's icon acts on the entry
        // now at this position, not the one it showed before.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountUtils.save(user.getName(), user.getPassword(), true);
                if (AccountUtils.getSave() == null || AccountUtils.getSave().size() == 0) {
                    listener.error("");
                } else {
                    listener.success();
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public TextView nameText;
        public ImageView iconView;
    }


}
