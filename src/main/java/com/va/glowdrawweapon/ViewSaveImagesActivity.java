package com.va.glowdrawweapon;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.va.glowdrawweapon.Database.DBAdapter;
import com.va.glowdrawweapon.Share.GlobalData;

/**
 * Shows one saved picture: the one just saved when opened with the "avairy" extra, otherwise
 * GlobalData.saveList at GlobalData.selectGalleryImgPos. The favourite box marks or unmarks the
 * picture in the database.
 */
public class ViewSaveImagesActivity extends AppCompatActivity {

    private String path;
    private DBAdapter dba;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_save_images);

        if (getIntent().hasExtra("avairy")) {
            path = GlobalData.editedImageUri.getPath();
        } else {
            path = GlobalData.saveList.get(GlobalData.selectGalleryImgPos).getPath();
        }
        ImageView iv_saved_image = findViewById(R.id.iv_saved_image);
        iv_saved_image.setImageBitmap(BitmapFactory.decodeFile(path));

        dba = new DBAdapter(getApplicationContext());
        CheckBox cb_fav = findViewById(R.id.cb_fav);
        cb_fav.setChecked(dba.is_fav(path));
        cb_fav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A picture gets its favourite row the first time it is marked; later changes
                // update that row.
                if (dba.is_available_INFAVLIST(path)) {
                    dba.updateFav(path, isChecked);
                } else {
                    dba.addFavdata(path, isChecked);
                }
            }
        });
    }
}
