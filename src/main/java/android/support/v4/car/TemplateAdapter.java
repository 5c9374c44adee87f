package android.support.v4.car;

import android.view.View;

import com.camera.myxj.entity.TemPlateImgEntity;
import com.mirenor.mclibrary.utils.ImageLoadUtils;

import java.util.List;

/**
 * 模板列表适配器（模板图片）
 */
public class TemplateAdapter extends ItemAdapter<TemPlateImgEntity> {

    public TemplateAdapter(int layoutRes, List<TemPlateImgEntity> items) {
        super(layoutRes, items);
    }

    @Override
    boolean bind(Holder holder, TemPlateImgEntity item) {
        ImageLoadUtils.load(holder.itemView.getContext(), item.url, holder.icon);
        holder.name.setVisibility(View.GONE);
        return item.isSelect;
    }
}
