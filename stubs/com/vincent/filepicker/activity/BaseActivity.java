// Stand-in for the image-picker library's base screen (com.vincent.filepicker, not served here): asks for
// the permission to read the device's images once the screen is built and calls permissionGranted() when
// it is held, and keeps the picks of each document-submit step (mSavedDataList, by router key).
package com.vincent.filepicker.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.vincent.filepicker.SavedData;

import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_READ_IMAGES = 0x6f;

    public static ArrayList<SavedData> mSavedDataList = new ArrayList<>();

    protected String mediaDir;

    abstract void permissionGranted();

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            permissionGranted();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CODE_READ_IMAGES);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_READ_IMAGES && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGranted();
        }
    }

    /** The picks kept for a router key, or null. */
    static SavedData savedData(int key) {
        for (SavedData data : mSavedDataList) {
            if (data.getKey() == key) {
                return data;
            }
        }
        return null;
    }
}
