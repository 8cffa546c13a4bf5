// Stand-in for uCrop's SimpleTransformImageListener, which no served uCrop version (2.2.0 is used) has: an
// empty TransformImageView.TransformImageListener for callers to override what they need.
package com.yalantis.ucrop.view;

public class SimpleTransformImageListener implements TransformImageView.TransformImageListener {
    @Override
    public void onLoadComplete() {
    }

    @Override
    public void onLoadFailure(Exception e) {
    }

    @Override
    public void onRotate(float currentAngle) {
    }

    @Override
    public void onScale(float currentScale) {
    }
}
