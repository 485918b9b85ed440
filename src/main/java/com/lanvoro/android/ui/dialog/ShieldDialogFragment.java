/*
 * Lets the user pick one target to block for a post: one of its tags, its poster or its group. It
 * hands the choice to a ShieldCallback. onCreate builds the option list from the CircleListEntity
 * argument, and onCreateView binds it to a RecyclerView. A check tap keeps the selection single,
 * and OK reports the checked row. onStart stores the Dialog used for dismissal and styles the
 * window.
 */
package com.lanvoro.android.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.ShieldEntity;
import com.lanvoro.android.entity.TagEntity;
import com.lanvoro.android.ui.adapter.ShieldAdapter;
import com.lanvoro.android.ui.callback.ShieldCallback;

import java.util.ArrayList;
import java.util.List;

public class ShieldDialogFragment extends DialogFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private Button okButton, cancelButton;
    private Dialog dialog;
    private List<ShieldEntity> shieldList;
    private CircleListEntity circle;
    private ShieldCallback listener;
    private ShieldAdapter adapter;

    /**
     * The circle travels as a serializable argument so it is restored with the fragment; onCreate
     * reads it back.
     */
    public static ShieldDialogFragment newInstance(CircleListEntity circle) {
        ShieldDialogFragment fragment = new ShieldDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("entity", circle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Depends on onCreate having filled shieldList, which the fragment lifecycle ensures before
     * onCreateView.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        adapter = new ShieldAdapter(R.layout.item_shield, shieldList);
        recyclerView.setAdapter(adapter);

        adapter.setOnChildClickListener(new BaseRecycleAdapter.OnChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecycleAdapter baseRecycleAdapter, View view, int position) {
                ShieldEntity item = adapter.getData().get(position);
                switch (view.getId()) {
                    // Gives single selection: every row with a different id is unchecked, then the
                    // tapped row toggles. Tapping the only checked row leaves nothing selected.
                    // Rows that share the tapped row's id keep their state.
                    case R.id.iv_check:
                        for (ShieldEntity entity : adapter.getData()) {
                            if (!item.getId().equals(entity.getId())) {
                                entity.setChecked(false);
                            }
                        }
                        if (item.isChecked()) {
                            item.setChecked(false);
                        } else {
                            item.setChecked(true);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    /**
     * Returns the first checked row in list order, or null when none is checked.
     */
    private ShieldEntity getCheckedEntity() {
        ShieldEntity entity = null;
        for (ShieldEntity row : adapter.getData()) {
            if (row.isChecked()) {
                entity = row;
                break;
            }
        }

        return entity;
    }

    public void setListener(ShieldCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.btn_ok:
                ShieldEntity entity = getCheckedEntity();
                // With no listener or nothing checked, OK does nothing and the dialog stays open.
                if (listener != null && entity != null) {
                    listener.onShield(entity);
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows are added in this order: one per tag (type 3), then the poster (type 1), then the
        // group (type 2). If the circle is null, the list is empty.
        circle = (CircleListEntity) getArguments().getSerializable("entity");
        shieldList = new ArrayList<>();
        if (circle != null) {
            if (circle.getTag_info() != null && circle.getTag_info().size() > 0) {
                for (TagEntity tag : circle.getTag_info()) {
                    shieldList.add(new ShieldEntity(tag.getId(), tag.getTag_name(), "内容标签", 3));
                }
            }

            shieldList.add(new ShieldEntity(circle.getUid(), circle.getNick_name(), "发帖人", 1));
            shieldList.add(new ShieldEntity(circle.getGroup_id(), circle.getGroup_name(), "圈子", 2));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.dialog_shield, container);

        cancelButton = (Button) root.findViewById(R.id.btn_cancel);
        okButton = (Button) root.findViewById(R.id.btn_ok);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        setupRecyclerView();

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the Dialog reference taken in onStart; onClick relies on it being set.
        dialog = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back and outside touches do not close the dialog, so only the buttons do.
            dialog.setCancelable(false);

            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.CoinDialogAnim);
            window.setAttributes(window.getAttributes());
        }
    }


}
