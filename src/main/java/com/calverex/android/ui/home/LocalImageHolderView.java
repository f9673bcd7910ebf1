/*
 * Banner page holder: createView builds one stretched ImageView per page, and UpdateUI loads each
 * advert's image into it and wires its click through a Jump. createView must run first, because it
 * sets both fields that UpdateUI uses.
 */
package com.calverex.android.ui.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.calverex.android.model.AdvertList;
import com.lidroid.xutils.BitmapUtils;

public class LocalImageHolderView implements Holder<AdvertList> {
    private ImageView imageView;
    private Jump jump;
    private BitmapUtils bitmapUtils;
    @Override
    public View createView(Context context) {
        //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
        bitmapUtils=new BitmapUtils(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, AdvertList data) {
        bitmapUtils.display(imageView,data.getImage());
        // A new Jump is built per update, so clicks use the context passed with that update.
        jump=new Jump(context);
        jump.jump(imageView,data.getType(),data.getData(),data.getTitle(),data.getImage());
    }
}
