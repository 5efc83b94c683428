package app.support.ui.controllers;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.support.ui.contracts.ControllerState;

/**
 * Drives the FAQ flow of its host: the arguments it was opened with, the fragment manager its
 * screens go to, and whether its first screen was shown. Opened on one question (support_mode 3),
 * it is in single-question mode.
 */
public class FaqFlowController implements ControllerState {

    public final Fragment host;
    public final Context context;
    public FragmentManager fragmentManager;
    public final Bundle arguments;
    public final boolean singleQuestionMode;
    public boolean initialized;

    public FaqFlowController(Fragment host, Context context, FragmentManager fragmentManager, Bundle arguments) {
        this.host = host;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.arguments = arguments == null ? new Bundle() : arguments;
        this.singleQuestionMode = this.arguments.getInt("support_mode", 0) == 3;
    }
}
