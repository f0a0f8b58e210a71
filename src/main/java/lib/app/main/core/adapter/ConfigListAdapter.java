/*
 * Feeds a list view from a list of maps. Each row picks one of two layouts by its Type entry and
 * is filled from its Key and Value entries. The list is held by reference, so the caller's later
 * edits appear after notifyDataSetChanged. A null list shows as empty.
 */
package lib.app.main.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import me.elrania.abcnew.tool.R;

/**
 * Rows of the client console. Each row is a map with "Type", "Key" and "Value": a type 1 row is a
 * header showing its key, a type 0 row shows its key and value.
 */
public class ConfigListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Map<String, Object>> items;

    public ConfigListAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only an Integer 1 makes a header. A Long 1 or the string "1" is not equal to it, so such
        // a row gets type 0.
        return Integer.valueOf(1).equals(items.get(position).get("Type")) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean header = getItemViewType(position) == 1;
        // A recycled view can be reused without checking its layout: with two view types declared,
        // the list passes back only a view made for this row's type.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(
                header ? R.layout.item_config_header : R.layout.item_config, parent, false);
        Map<String, Object> item = items.get(position);
        ((TextView) view.findViewById(R.id.tv_config_key)).setText(String.valueOf(item.get("Key")));
        if (!header) {
            // A missing Value shows as empty text. A missing Key instead shows "null", because
            // String.valueOf turns a null into that text.
            Object value = item.get("Value");
            ((TextView) view.findViewById(R.id.tv_config_value)).setText(value == null ? "" : value.toString());
        }
        return view;
    }
}
