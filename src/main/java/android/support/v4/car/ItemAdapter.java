package android.support.v4.car;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jizhi.camer.jc.R;

import java.util.List;

/**
 * CameraTypeAdapter、TemplateAdapter 共用的列表适配器：条目布局含图标和名称，选中项换背景色
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<ItemAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(ItemAdapter<?> adapter, View view, int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.im_type_icon);
            name = view.findViewById(R.id.tv_type_name);
        }
    }

    private final int layoutRes;
    private List<T> items;
    private OnItemClickListener listener;

    ItemAdapter(int layoutRes, List<T> items) {
        this.layoutRes = layoutRes;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setNewData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        T item = items.get(position);
        boolean selected = bind(holder, item);
        holder.itemView.setSelected(selected);
        holder.itemView.setBackgroundColor(selected ? 0xFF8C9BFF : 0x00000000);
    }

    /** 显示条目，返回是否选中 */
    abstract boolean bind(Holder holder, T item);
}
