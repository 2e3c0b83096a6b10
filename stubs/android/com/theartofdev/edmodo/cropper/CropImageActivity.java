// Stand-in for the cropper's CropImageActivity (Android-Image-Cropper, not on Maven Central):
// hands the source image back unchanged as the crop result (needs a manifest entry).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        Intent data = new Intent();
        data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(source));
        setResult(source != null ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
