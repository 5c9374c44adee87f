package android.support.v4.car;

import com.camera.myxj.entity.CameraTypeEntity;

import java.util.List;

/**
 * 类型列表适配器（图标 + 名称）
 */
public class CameraTypeAdapter extends ItemAdapter<CameraTypeEntity> {

    public CameraTypeAdapter(int layoutRes, List<CameraTypeEntity> items) {
        super(layoutRes, items);
    }

    @Override
    boolean bind(Holder holder, CameraTypeEntity item) {
        holder.icon.setImageResource(item.icon);
        holder.name.setText(item.name);
        holder.name.setTextColor(item.isSelect ? 0xFFFFFFFF : 0xFF333333);
        return item.isSelect;
    }
}
