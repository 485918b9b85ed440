/*
 * Declares onShield, a callback that receives a ShieldEntity argument.
 */
package com.lanvoro.android.ui.callback;

import com.lanvoro.android.entity.ShieldEntity;

public interface ShieldCallback {

    void onShield(ShieldEntity entity);
}
