/*
 * Binds each template image from its URL through ImageLoadUtils, hides the name text, and marks
 * the selected item with a tinted background.
 */
package android.support.v4.car;

import com.camera.myxj.entity.TemPlateImgEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jizhi.camer.jc.R;
import com.mirenor.mclibrary.utils.ImageLoadUtils;

import java.util.List;

/**
 * 模板列表适配器（模板图片），选中项换背景色
 */
public class TemplateAdapter extends BaseQuickAdapter<TemPlateImgEntity, BaseViewHolder> {

    public TemplateAdapter(int layoutRes, List<TemPlateImgEntity> items) {
        super(layoutRes, items);
    }

    @Override
    protected void convert(BaseViewHolder holder, TemPlateImgEntity item) {
        ImageLoadUtils.load(holder.itemView.getContext(), item.url, holder.getView(R.id.im_type_icon));
        holder.setGone(R.id.tv_type_name, true);
        holder.itemView.setSelected(item.isSelect);
        // Set on every bind, because recycled rows would otherwise keep another item's highlight.
        holder.itemView.setBackgroundColor(item.isSelect ? 0xFF8C9BFF : 0x00000000);
    }
}
