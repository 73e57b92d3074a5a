/*
 * Row holding one text input whose typed text is written straight into the bound
 * GeneralEditTextViewModel, with a hint taken from that model. The text watcher is installed once
 * in the constructor and always writes to whichever model was bound last, so a recycled row stores
 * edits in its new model. Edit mode changes enable or disable the input.
 */
package com.taldatro.jachtseizoen.viewholders;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.behaviour.EditModeBehaviour;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;
import com.taldatro.jachtseizoen.viewModels.GeneralEditTextViewModel;

public class GeneralEditTextViewHolder extends BasicViewHolder<ViewTypeModel> implements EditModeBehaviour.OnEditModeChangedObserver{

    private EditText editText;
    private GeneralEditTextViewModel generalEditTextViewModel;

    public GeneralEditTextViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.vh_edit_text);
        editText = itemView.findViewById(R.id.input_edit_text);
        // A single watcher per holder, added at construction, so rebinding does not stack
        // watchers.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the setText in bind; before the first bind
                // the model field is still null.
                generalEditTextViewModel.setInputText(s.toString());
            }
        });
    }

    @Override
    public void bind(ViewTypeModel viewModel) {
        // The model is stored before setText below, so the watcher triggered by setText writes the
        // text back into this same model rather than the previous one.
        generalEditTextViewModel = (GeneralEditTextViewModel) viewModel;
        editText.setHint(generalEditTextViewModel.getHintText());
        editText.setText(generalEditTextViewModel.getInputText());
        // Moving focus down from this input goes to the view with id dummy_view instead of the
        // next input.
        editText.setNextFocusDownId(R.id.dummy_view);
    }

    @Override
    public void onEditModeChanged(EditModeBehaviour.EditMode editMode) {
        // Only EDITABLE enables the input; every other mode disables it.
        if (editMode == EditModeBehaviour.EditMode.EDITABLE) {
            editText.setEnabled(true);
        }else{
            editText.setEnabled(false);
        }
    }
}
