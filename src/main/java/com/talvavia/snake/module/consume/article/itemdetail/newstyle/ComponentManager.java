/*
 * Builds and drives the detail panel for one item category. The constructor picks a subject and
 * its components from the biz code, and each assemble method later inflates one ViewStub slot with
 * the matching component. Components are fetched from the subject by class, so an assemble call
 * only finds something if assembleComp registered that class for the same biz. The one subject is
 * handed to every component through initSubject and also receives the resume and pause calls.
 * Clicks on the close icon or the root container finish the hosting view and then run the optional
 * close task.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.clickaudio.AspectOnClick;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.avatar.HeadFrameDescComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.avatar.HeadFramePreviewComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.avatar.HeadFrameRecObtainComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.avatar.HeadFrameSubject;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.gift.GiftDescComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.gift.GiftPreviewComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.gift.GiftRecObtainComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.gift.GiftSubject;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.ring.RingAnimComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.ring.RingDescComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.ring.RingPreviewComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.ring.RingRecObtainComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.ring.RingSubject;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.SkinAnimComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.SkinDescComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.SkinPreviewComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.SkinRecObtainComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.SkinSubject;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.teamsuit.TeamSuitAnimComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.teamsuit.TeamSuitDescComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.teamsuit.TeamSuitPreviewComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.teamsuit.TeamSuitRecObtainComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.teamsuit.TeamSuitSubject;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.EmptyComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.comp.IComp;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.subject.AbsSubject;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.mvi.viewmodel.ISKViewModelOwner;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ComponentManager implements View.OnClickListener {
    /**
     * AspectJ static join point for onClick, created once in initJoinPoints and reused for every
     * click.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    @NonNull
    private FragmentLayoutWrapper view;
    // 1 skin, 2 ring, 3 gift, 4 head frame, 5 team suit
    private final int biz;
    /**
     * Stays null when biz is not 1 to 5. onResume and onPause guard for that, and the assemble
     * methods never read it in that case because their default branches yield a null component.
     */
    private AbsSubject subject;
    /**
     * May be null, as on the Unity path; it runs only after the view has been finished.
     */
    private Runnable closeTask;
    private boolean isFromUnity;

    static {
        // Fills onClickStaticPart during class initialisation, before any click can reach onClick.
        initJoinPoints();
    }

    /**
     * Fields are set before assembleComp, which reads biz and isFromUnity. No stub is inflated
     * here; the caller runs the assemble methods afterwards.
     */
    public ComponentManager(@NonNull FragmentLayoutWrapper view, ISKViewModelOwner iskViewModelOwner, int biz,
                            Runnable closeTask, boolean isFromUnity) {
        this.view = view;
        this.biz = biz;
        this.closeTask = closeTask;
        this.isFromUnity = isFromUnity;
        assembleComp(iskViewModelOwner);
        // Both views route to onClick, which closes the panel for either id.
        view.findViewById(R.id.close_icon).setOnClickListener(this);
        view.findViewById(R.id.root_container).setOnClickListener(this);
    }

    /**
     * Registers four components per biz. Gift and head frame register EmptyComp so that
     * assembleAnim still has something to inflate for them. Only the skin and team suit subjects
     * receive isFromUnity.
     */
    private void assembleComp(ISKViewModelOwner iskViewModelOwner) {
        switch (biz) {
            case 1:
                subject = new SkinSubject(iskViewModelOwner, isFromUnity);
                subject.addComponent(new SkinAnimComp());
                subject.addComponent(new SkinPreviewComp());
                subject.addComponent(new SkinDescComp());
                subject.addComponent(new SkinRecObtainComp());
                break;
            case 2:
                subject = new RingSubject(iskViewModelOwner);
                subject.addComponent(new RingPreviewComp());
                subject.addComponent(new RingDescComp());
                subject.addComponent(new RingRecObtainComp());
                subject.addComponent(new RingAnimComp());
                break;
            case 3:
                subject = new GiftSubject(iskViewModelOwner);
                subject.addComponent(new GiftPreviewComp());
                subject.addComponent(new GiftDescComp());
                subject.addComponent(new GiftRecObtainComp());
                subject.addComponent(new EmptyComp());
                break;
            case 4:
                subject = new HeadFrameSubject(iskViewModelOwner);
                subject.addComponent(new HeadFramePreviewComp());
                subject.addComponent(new HeadFrameDescComp());
                subject.addComponent(new HeadFrameRecObtainComp());
                subject.addComponent(new EmptyComp());
                break;
            case 5:
                subject = new TeamSuitSubject(iskViewModelOwner, isFromUnity);
                subject.addComponent(new TeamSuitAnimComp());
                subject.addComponent(new TeamSuitPreviewComp());
                subject.addComponent(new TeamSuitDescComp());
                subject.addComponent(new TeamSuitRecObtainComp());
                break;
            default:
                break;
        }
    }

    /**
     * Returns early when the biz has no component for this slot or the stub is not in the layout.
     * For example, assembleContent with biz 0 gets a null component and inflates nothing.
     */
    private void initComp(int id, IComp comp, ViewStub stub) {
        if (comp == null || stub == null) {
            return;
        }
        // The layout must be set before inflate, since a ViewStub inflates whatever resource it
        // holds at that moment.
        stub.setLayoutResource(comp.layoutRes());
        // The subject is handed over before the view is inflated and before initData, so the
        // component already has it while binding views and loading the item with this id.
        comp.initSubject(subject);
        // inflate replaces the stub in the hierarchy, so a second call of the same assemble method
        // finds no stub and returns early.
        comp.initView(stub.inflate());
        comp.initData(id);
    }

    /**
     * Fills the animation slot. Biz 3 and 4 get the EmptyComp that assembleComp registered for
     * them, and any other unknown biz gets null.
     */
    public void assembleAnim(int id) {
        IComp component;
        ViewStub stub = view.findViewById(R.id.anim_stub);
        switch (biz) {
            case 1:
                component = subject.component(SkinAnimComp.class);
                break;
            case 2:
                component = subject.component(RingAnimComp.class);
                break;
            case 5:
                component = subject.component(TeamSuitAnimComp.class);
                break;
            case 3:
            case 4:
                component = subject.component(EmptyComp.class);
                break;
            default:
                component = null;
                break;
        }
        initComp(id, component, stub);
    }

    /**
     * Fills the content slot with the preview component of the current biz.
     */
    public void assembleContent(int id) {
        IComp component;
        ViewStub stub = view.findViewById(R.id.content_stub);
        switch (biz) {
            case 1:
                component = subject.component(SkinPreviewComp.class);
                break;
            case 2:
                component = subject.component(RingPreviewComp.class);
                break;
            case 3:
                component = subject.component(GiftPreviewComp.class);
                break;
            case 4:
                component = subject.component(HeadFramePreviewComp.class);
                break;
            case 5:
                component = subject.component(TeamSuitPreviewComp.class);
                break;
            default:
                component = null;
                break;
        }
        initComp(id, component, stub);
    }

    /**
     * Fills the description slot; an unknown biz yields null and leaves the stub uninflated.
     */
    public void assembleDesc(int id) {
        IComp component;
        ViewStub stub = view.findViewById(R.id.desc_stub);
        switch (biz) {
            case 1:
                component = subject.component(SkinDescComp.class);
                break;
            case 2:
                component = subject.component(RingDescComp.class);
                break;
            case 3:
                component = subject.component(GiftDescComp.class);
                break;
            case 4:
                component = subject.component(HeadFrameDescComp.class);
                break;
            case 5:
                component = subject.component(TeamSuitDescComp.class);
                break;
            default:
                component = null;
                break;
        }
        initComp(id, component, stub);
    }

    /**
     * Fills the recent-obtain slot, which is backed by the recent_gained_stub view.
     */
    public void assembleRecentObtain(int id) {
        IComp component;
        ViewStub stub = view.findViewById(R.id.recent_gained_stub);
        switch (biz) {
            case 1:
                component = subject.component(SkinRecObtainComp.class);
                break;
            case 2:
                component = subject.component(RingRecObtainComp.class);
                break;
            case 3:
                component = subject.component(GiftRecObtainComp.class);
                break;
            case 4:
                component = subject.component(HeadFrameRecObtainComp.class);
                break;
            case 5:
                component = subject.component(TeamSuitRecObtainComp.class);
                break;
            default:
                component = null;
                break;
        }
        initComp(id, component, stub);
    }

    @Override
    public void onClick(View v) {
        try {
            // Builds a join point from the static part, this and the clicked view, and passes it
            // to the AspectOnClick aspect before the close handling runs.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            AspectOnClick.aspectOf().onClick(joinPoint);
            if (v.getId() == R.id.close_icon || v.getId() == R.id.root_container) {
                // finish comes first, so the close task runs after the view has been told to
                // close.
                view.finish();
                if (closeTask != null) {
                    closeTask.run();
                }
            }
        } catch (Throwable throwable) {
            // rethrow throws the caught throwable itself and never returns normally. The throw
            // keyword only makes this statement end the method.
            throw rethrow(throwable);
        }
    }
    /**
     * Forwarded from ResDetailView. Does nothing when no subject was built.
     */
    void onResume() {
        if (subject != null) subject.onResume();
    }
    void onPause() {
        if (subject != null) subject.onPause();
    }

    /**
     * Runs once from the static initialiser. The signature strings describe the public
     * onClick(View) method returning void.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ComponentManager.java", ComponentManager.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.talvavia.snake.module.consume.article.itemdetail.newstyle.ComponentManager", "android.view.View", "v", "", "void"), 220);
    }

    // rethrows any throwable unchecked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any checked exception passes through unwrapped
        // without a throws clause on the callers.
        throw (T) thrown;
    }
}
