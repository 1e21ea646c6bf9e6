// Stand-in for RxImagePicker 2.x (part of com.qingmei2.rximagepicker.core), which no registry
// serves: a fragment without a view that starts the camera or a gallery screen for a result and
// emits each picked Uri, then completes (a cancel completes with nothing).
package com.qingmei2.rximagepicker.core;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.qingmei2.rximagepicker.entity.Result;

import io.reactivex.ObservableEmitter;

public class PickerFragment extends Fragment {

    private static final int REQUEST_CODE = 0x5CA1;

    private ObservableEmitter<Result> emitter;
    private Uri cameraOutput;

    void start(Intent intent, Uri cameraOutput, ObservableEmitter<Result> emitter) {
        this.emitter = emitter;
        this.cameraOutput = cameraOutput;
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE || emitter == null) return;
        if (resultCode == Activity.RESULT_OK) {
            if (cameraOutput != null) {
                emitter.onNext(new Result(cameraOutput));
            } else if (data != null && data.getClipData() != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; i < clip.getItemCount(); i++) {
                    emitter.onNext(new Result(clip.getItemAt(i).getUri()));
                }
            } else if (data != null && data.getData() != null) {
                emitter.onNext(new Result(data.getData()));
            }
        } else if (cameraOutput != null) {
            requireContext().getContentResolver().delete(cameraOutput, null, null);
        }
        emitter.onComplete();
        emitter = null;
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
