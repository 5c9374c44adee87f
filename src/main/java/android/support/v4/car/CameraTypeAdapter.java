/*
 * Binds each type entry's icon and name. The selected entry gets white text on a tinted
 * background, and the others get dark grey text on a transparent one.
 */
package android.support.v4.car;

import com.camera.myxj.entity.CameraTypeEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jizhi.camer.jc.R;

import java.util.List;

/**
 * 类型列表适配器（图标 + 名称），选中项换背景色
 */
public class CameraTypeAdapter extends BaseQuickAdapter<CameraTypeEntity, BaseViewHolder> {

    public CameraTypeAdapter(int layoutRes, List<CameraTypeEntity> items) {
        super(layoutRes, items);
    }

    @Override
    protected void convert(BaseViewHolder holder, CameraTypeEntity item) {
        holder.setImageResource(R.id.im_type_icon, item.icon);
        holder.setText(R.id.tv_type_name, item.name);
        // Both states are set on every bind, because recycled rows would otherwise keep the
        // previous item's colours.
        holder.setTextColor(R.id.tv_type_name, item.isSelect ? 0xFFFFFFFF : 0xFF333333);
        holder.itemView.setSelected(item.isSelect);
        holder.itemView.setBackgroundColor(item.isSelect ? 0xFF8C9BFF : 0x00000000);
    }
}
