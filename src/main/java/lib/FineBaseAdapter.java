/*
 * Adapts a list of items to list rows. Subclasses give each row's layout and a holder; the
 * holder's annotated fields are injected once per new row, and the holder is then kept as the
 * row's tag. Each getView call hands the holder that row's item to show. The item list is owned
 * here, and changing it through setData, addData or removeAllData redraws the list.
 */
package lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are filled by holders: each row's layout comes from getConvertViewId,
 * and the holder's @ViewInject fields are bound to the row's views once, when the row is made.
 */
public abstract class FineBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * Returned live by getDataList, so changes made through that list redraw nothing until
     * notifyDataSetChanged is called.
     */
    private final List<T> dataList = new ArrayList<T>();

    public FineBaseAdapter(Context context) {
        this.context = context;
    }

    public interface YunViewHolderInject<T> {
        void loadData(T data, int position, View convertView);
    }

    public abstract int getConvertViewId(int position);

    public abstract YunViewHolderInject<T> getNewHolder(int position);

    public void setData(List<T> data) {
        dataList.clear();
        // Clearing first and notifying once in addData replaces the rows in a single redraw; null
        // simply empties the list.
        addData(data);
    }

    public void addData(List<T> data) {
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void removeAllData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YunViewHolderInject<T> holder;
        // Only a new row is inflated and injected; a recycled row reuses the holder stored in its
        // tag, so loadData must set every view it uses.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getConvertViewId(position), parent, false);
            holder = getNewHolder(position);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (YunViewHolderInject<T>) convertView.getTag();
        }
        holder.loadData(getItem(position), position, convertView);
        return convertView;
    }
}
