/*
 * Album grid page. Its options come from the intent's KEY_OPEN_MEDIA extra, or from defaults when
 * the extra is absent. A background loader reads the photo folders, and the first folder's files
 * replace the shared photos list on the main thread. The adapter and this activity share that
 * list. A photo counts as selected while its isFromFile flag is set: the check listener flips the
 * flag and getSelectedPhotos reads it. Confirming hands the selected photos to onPhotosSelected,
 * which a subclass can override; by default it returns their paths under KEY_SELECTED_PATHS and
 * finishes.
 */
package com.nearme.wallet.photo.albumselect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.lib.BaseActivity;
import com.nearme.customcompenents.R;
import com.nearme.wallet.photo.albumselect.adapter.PhotoSelectListAdapter;
import com.nearme.wallet.photo.albumselect.loader.FolderLoadCallback;
import com.nearme.wallet.photo.albumselect.loader.PhotoFolderLoader;
import com.nearme.wallet.photo.bean.PhotoFile;
import com.nearme.wallet.photo.bean.PhotoFolder;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Album page: shows the device's photos in a grid, lets the user check up to the options'
 * limit and hands the checked ones to onPhotosSelected (by default returned as a result).
 */
public class PhotoSelectActivity extends BaseActivity {
    public static final String KEY_OPEN_MEDIA = "key_open_media";
    public static final String KEY_SELECTED_PATHS = "key_selected_paths";

    protected PhotoSelector.PhotoOptions options;
    protected final List<PhotoFile> photos = new ArrayList<>();
    protected PhotoSelectListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);
        options = getIntent().getParcelableExtra(KEY_OPEN_MEDIA);
        if (options == null) {
            options = PhotoSelector.newOptions();
        }
        RecyclerView list = findViewById(R.id.rv_photo_list);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new PhotoSelectListAdapter(this, photos, options);
        adapter.setOnCheckMediaListener(new PhotoSelectListAdapter.OnCheckMediaListener() {
            @Override
            public void onCheckChanged(boolean isChecked, int position) {
                PhotoFile photo = photos.get(position);
                // The camera tile sits in the same list but can never become selected.
                if (photo.isCameraEntry) {
                    return;
                }
                // The flag is set to the opposite of isChecked. Clearing always goes through,
                // while setting needs fewer than options.mediaType photos already selected. For
                // example, with mediaType 3 and three photos selected, a fourth tap is ignored.
                if (isChecked || getSelectedPhotos().size() < options.mediaType) {
                    photo.isFromFile = !isChecked;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        list.setAdapter(adapter);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotosSelected(getSelectedPhotos());
            }
        });
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                new PhotoFolderLoader(PhotoSelectActivity.this).loadFolders(false, options.enableVideo, new FolderLoadCallback() {
                    @Override
                    public void onFoldersLoaded(final List<PhotoFolder> folderList) {
                        // The adapter reads photos too, so the list is changed and the adapter
                        // told only on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                photos.clear();
                                // Only the first folder's files are shown; when no folders are
                                // found the grid is left empty.
                                if (!folderList.isEmpty()) {
                                    photos.addAll(folderList.get(0).files);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });
    }

    protected List<PhotoFile> getSelectedPhotos() {
        List<PhotoFile> selected = new ArrayList<>();
        for (PhotoFile photo : photos) {
            // Selection is kept on each PhotoFile, so the result follows the grid order, not the
            // order in which photos were tapped.
            if (photo.isFromFile) {
                selected.add(photo);
            }
        }
        return selected;
    }

    /** Returns the checked photos' paths to the caller. */
    public void onPhotosSelected(List<PhotoFile> photos) {
        ArrayList<String> paths = new ArrayList<>();
        for (PhotoFile photo : photos) {
            paths.add(photo.path);
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PATHS, paths));
        finish();
    }
}
