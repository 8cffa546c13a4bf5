// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry serves: only the members this
// app calls. Permissions already granted answer at once; otherwise a headless fragment asks the system and
// answers from the result.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";
    private final Fragment fragment;

    public RxPermissions(@NonNull Fragment fragment) {
        this.fragment = fragment;
    }

    /** Emits true once when every permission is granted, false otherwise, then completes. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            // An empty permissions array passes this loop and emits true, unlike RxPermissions,
            // which throws IllegalArgumentException when it is given no permissions.
            if (allGranted(fragment.requireContext(), permissions)) {
                return Observable.just(true);
            }
            // Below Android M, a permission that is not already granted answers false here,
            // whereas RxPermissions counts every permission as granted below M and emits true.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return Observable.just(false);
            }
            return requestFragment().ask(permissions);
        });
    }

    private static boolean allGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private PermissionsFragment requestFragment() {
        FragmentManager fm = fragment.getChildFragmentManager();
        PermissionsFragment found = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (found == null) {
            found = new PermissionsFragment();
            fm.beginTransaction().add(found, TAG).commitNow();
        }
        return found;
    }

    /** Headless fragment that receives the system's answer. */
    public static class PermissionsFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private PublishSubject<Boolean> pending;

        Observable<Boolean> ask(String[] permissions) {
            if (pending == null) {
                pending = PublishSubject.create();
                requestPermissions(permissions, REQUEST_CODE);
            }
            return pending;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            PublishSubject<Boolean> subject = pending;
            pending = null;
            subject.onNext(granted);
            subject.onComplete();
        }
    }
}
