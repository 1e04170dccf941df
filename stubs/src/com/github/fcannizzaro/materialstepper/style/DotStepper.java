// Stand-in for the materialstepper library, which no registry serves: only what the app calls.
package com.github.fcannizzaro.materialstepper.style;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its steps one at a time over a row of dots, one per step, with previous and next
 * buttons. Next moves on when the step's nextIf() holds, else shows its error() for the error
 * timeout; next on the last step completes.
 */
public abstract class DotStepper extends AppCompatActivity {

    private final List<AbstractStep> steps = new ArrayList<>();
    private int errorTimeout = 2000;
    private int current;
    private TextView dots, error;
    private Button previous, next;

    public abstract void onComplete();

    public void setErrorTimeout(int errorTimeout) {
        this.errorTimeout = errorTimeout;
    }

    public void addStep(AbstractStep step) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", steps.size());
        step.setArguments(bundle);
        steps.add(step);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        error = new TextView(this);
        error.setVisibility(View.GONE);
        root.addView(error);
        LinearLayout bar = new LinearLayout(this);
        previous = new Button(this);
        previous.setText("Previous");
        dots = new TextView(this);
        next = new Button(this);
        bar.addView(previous);
        bar.addView(dots, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(next);
        root.addView(bar);
        setContentView(root);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (AbstractStep step : steps)
            transaction.add(content.getId(), step);
        transaction.commitNow();

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                steps.get(current).onPrevious();
                show(current - 1);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractStep step = steps.get(current);
                if (current == steps.size() - 1) {
                    step.onNext();
                    onComplete();
                } else if (step.nextIf()) {
                    step.onNext();
                    show(current + 1);
                } else {
                    showError(step.error());
                }
            }
        });
        show(0);
    }

    private void show(int position) {
        current = position;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        StringBuilder dotsText = new StringBuilder();
        for (int i = 0; i < steps.size(); i++) {
            if (i == position)
                transaction.show(steps.get(i));
            else
                transaction.hide(steps.get(i));
            dotsText.append(i == position ? " ● " : " ○ ");
        }
        transaction.commitNow();
        dots.setText(dotsText.toString());
        previous.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        next.setText(position == steps.size() - 1 ? "Complete" : "Next");
        steps.get(position).onStepVisible();
    }

    private void showError(String text) {
        error.setText(Html.fromHtml(text));
        error.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                error.setVisibility(View.GONE);
            }
        }, errorTimeout);
    }
}
