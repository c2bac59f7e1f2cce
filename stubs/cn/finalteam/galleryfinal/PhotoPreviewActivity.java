// Stand-in for GalleryFinal's PhotoPreviewActivity (not served): shows the photos of the
// "photo_list" extra (a list of PhotoInfo), one below the other.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.List;

public class PhotoPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        @SuppressWarnings("unchecked")
        List<PhotoInfo> photos = (List<PhotoInfo>) getIntent().getSerializableExtra("photo_list");
        if (photos != null) {
            for (PhotoInfo p : photos) {
                ImageView image = new ImageView(this);
                image.setImageURI(Uri.fromFile(new File(p.getPhotoPath())));
                list.addView(image);
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
