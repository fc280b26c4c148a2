package com.lornelia.cloud.core.presenter;

import static org.junit.Assert.assertEquals;

import com.lornelia.cloud.core.base.BaseFragment;

import org.junit.Test;

/** Presenters hand themselves to their screen as render(this) or setPresenter(this). */
public class PresenterViewTest {

    static class SetPresenterScreen extends BaseFragment implements PresenterView<String> {
        String presenter;

        @Override
        public void setPresenter(String presenter) {
            this.presenter = presenter;
        }
    }

    static class RenderScreen extends BaseFragment implements PresenterView<String> {
        String presenter;

        @Override
        public void render(String presenter) {
            this.presenter = presenter;
        }
    }

    @Test
    public void eitherCallReachesTheMethodTheScreenOverrides() {
        SetPresenterScreen setScreen = new SetPresenterScreen();
        setScreen.render("home presenter");
        assertEquals("home presenter", setScreen.presenter);

        RenderScreen renderScreen = new RenderScreen();
        renderScreen.setPresenter("login presenter");
        assertEquals("login presenter", renderScreen.presenter);
    }
}
