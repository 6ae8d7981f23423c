/*
 * Tells the EventBus library, for 27 subscriber classes, which methods receive which event types,
 * so the bus can read them from a prebuilt table when an instance registers. A static initializer
 * fills one class-keyed map through putInfo before any lookup, and getSubscriberInfo only reads
 * that map afterwards. Each entry pairs a handler method name with the event class it accepts. The
 * bus finds the real method by that name and parameter type, so renaming a handler or changing its
 * parameter type in the subscriber class must be matched here. Every entry shown asks for delivery
 * on the Android main thread.
 */
package com.selsalor.gilgamesh.zlg.patients;

import com.selsalor.gilgamesh.zlg.patients.activity.SettingActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.consulting.ChooseDocActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.consulting.ConsultSearchDocActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.consulting.EntryPatInfoActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.doctor.DocDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.app.address.activity.AddressListActivity;
import com.selsalor.gilgamesh.zlg.patients.app.blood.activity.PressureMonitoringActivity;
import com.selsalor.gilgamesh.zlg.patients.app.blood.activity.SugarMonitoringActivity;
import com.selsalor.gilgamesh.zlg.patients.app.blood.fragment.Sugar1Fragment;
import com.selsalor.gilgamesh.zlg.patients.app.certificate.VerifiedActivity;
import com.selsalor.gilgamesh.zlg.patients.app.doctor.activity.MyDocListActivity;
import com.selsalor.gilgamesh.zlg.patients.app.equipment.activity.MyEquipmentActivity;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.activity.MainActivity2;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.fragment.HomeFragment;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.fragment.MessageFragment2;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.LoginActivity;
import com.selsalor.gilgamesh.zlg.patients.app.map.MapShowActivity;
import com.selsalor.gilgamesh.zlg.patients.app.message.fragment.MessageImFragment;
import com.selsalor.gilgamesh.zlg.patients.app.message.fragment.MessagesFragment;
import com.selsalor.gilgamesh.zlg.patients.app.myrights.activity.MyRightsActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.ConsultOrderActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.ConsutationTheOrderActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.TelephoneOrderActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.fragment.OrderListFragment;
import com.selsalor.gilgamesh.zlg.patients.app.recipe.activity.RecipeListActivity;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.chat.TencentChatActivity;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.event.BooleanFlags;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.event.IntHolder;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.video.TencentVideoActivity;
import com.selsalor.gilgamesh.zlg.patients.event.BloodEnteringEvent;
import com.selsalor.gilgamesh.zlg.patients.event.BloodSugarEvent;
import com.selsalor.gilgamesh.zlg.patients.event.BluetoothBindEvent;
import com.selsalor.gilgamesh.zlg.patients.event.CancelPayEvent;
import com.selsalor.gilgamesh.zlg.patients.event.EvaluateEvent;
import com.selsalor.gilgamesh.zlg.patients.event.ExitEvent;
import com.selsalor.gilgamesh.zlg.patients.event.FaceEvent;
import com.selsalor.gilgamesh.zlg.patients.event.FocusEvent;
import com.selsalor.gilgamesh.zlg.patients.event.HomeEvent;
import com.selsalor.gilgamesh.zlg.patients.event.LocationEvent;
import com.selsalor.gilgamesh.zlg.patients.event.LoginEvent;
import com.selsalor.gilgamesh.zlg.patients.event.ModifyPasswordEvent;
import com.selsalor.gilgamesh.zlg.patients.event.ModifyPhoneEvent;
import com.selsalor.gilgamesh.zlg.patients.event.MsgNumEvent;
import com.selsalor.gilgamesh.zlg.patients.event.PayEvent;
import com.selsalor.gilgamesh.zlg.patients.event.RecipeAddressEvent;
import com.selsalor.gilgamesh.zlg.patients.event.RecipeListEvent;
import com.selsalor.gilgamesh.zlg.patients.event.RegisterLoginEvent;
import com.selsalor.gilgamesh.zlg.patients.event.ReportsDocEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus subscriber index mapping each subscriber class to its event handler methods.
 */
public class SubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class and written only during class initialization, so any
     * thread that calls getSubscriberInfo afterwards sees the complete table; the JVM makes
     * static-initializer writes visible to every thread that uses the class.
     */
    private static final Map<Class<?>, SubscriberInfo> infoMap = new HashMap<>();

    static {
        // Each entry lists the subscriber class, then true so the bus goes on to look up the
        // superclass as well, then the handlers. The three refresh entries are overloads told
        // apart only by event type: posting a LocationEvent calls refresh(LocationEvent), and a
        // HomeEvent calls refresh(HomeEvent). The three-argument method info leaves priority at
        // zero and sticky off.
        putInfo(new SimpleSubscriberInfo(HomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refresh", LocationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refresh", HomeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refresh", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("exit", ExitEvent.class, ThreadMode.MAIN),
        }));

        // No other entry lists IntHolder, so an IntHolder post reaches only this activity's
        // msgRefresh.
        putInfo(new SimpleSubscriberInfo(TencentVideoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("msgRefresh", IntHolder.class, ThreadMode.MAIN),
        }));

        putInfo(new SimpleSubscriberInfo(MyDocListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refresh", FocusEvent.class, ThreadMode.MAIN),
        }));

        // MainActivity2 below also handles MsgNumEvent and BooleanFlags, so one post of either
        // type updates both classes when both have a registered instance.
        putInfo(new SimpleSubscriberInfo(MessageFragment2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refresh", MsgNumEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refresh", BooleanFlags.class, ThreadMode.MAIN),
        }));

        // One PayEvent post calls back on ConsultOrderActivity, ConsultSearchDocActivity,
        // EntryPatInfoActivity, ChooseDocActivity, TencentChatActivity and
        // ConsutationTheOrderActivity, and refresh on OrderListFragment. It reaches only those
        // instances that are registered at that moment.
        putInfo(new SimpleSubscriberInfo(ConsultOrderActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("back", PayEvent.class, ThreadMode.MAIN),
        }));

        putInfo(new SimpleSubscriberInfo(ConsultSearchDocActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("back", PayEvent.class, ThreadMode.MAIN),
        }));

        putInfo(new SimpleSubscriberInfo(EntryPatInfoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("back", PayEvent.class, ThreadMode.MAIN),
        }));

        // MessageImFragment also receives CancelPayEvent. TelephoneOrderActivity,
        // TencentChatActivity and MessageImFragment also receive EvaluateEvent. Changing the
        // fields of either event therefore affects all of those handlers.
        putInfo(new SimpleSubscriberInfo(OrderListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refresh", CancelPayEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refresh", PayEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refresh", EvaluateEvent.class, ThreadMode.MAIN),
        }));

        // BloodSugarEvent has two receivers, this activity and Sugar1Fragment. Both are called on
        // the main thread, and these equal-priority entries set no order between them.
        putInfo(new SimpleSubscriberInfo(SugarMonitoringActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refresh", BloodSugarEvent.class, ThreadMode.MAIN),
        }));

        putInfo(new SimpleSubscriberInfo(VerifiedActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refresh", FaceEvent.class, ThreadMode.MAIN),
        }));

        // ExitEvent goes to five classes: HomeFragment, this activity, MessagesFragment,
        // MainActivity2 and MessageImFragment. In each one it calls a method named exit.
        putInfo(new SimpleSubscriberInfo(MyRightsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("exit", ExitEvent.class, ThreadMode.MAIN),
        }));

        putInfo(new SimpleSubscriberInfo(RecipeListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refresh", RecipeListEvent.class, ThreadMode.MAIN),
        }));

        putInfo(new SimpleSubscriberInfo(AddressListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refresh", RecipeAddressEvent.class, ThreadMode.MAIN),
        }));

        putInfo(new SimpleSubscriberInfo(ChooseDocActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("back", PayEvent.class, ThreadMode.MAIN),
        }));

        putInfo(new SimpleSubscriberInfo(MyEquipmentActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refresh", BluetoothBindEvent.class, ThreadMode.MAIN),
        }));

        // LoginEvent is handled by five classes: HomeFragment, this fragment, DocDetailsActivity,
        // MainActivity2 and MessageImFragment.
        putInfo(new SimpleSubscriberInfo(MessagesFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refresh", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("exit", ExitEvent.class, ThreadMode.MAIN),
        }));

        // Two separate event types are routed to the same method name, back, so SettingActivity
        // needs one back overload for each parameter type.
        putInfo(new SimpleSubscriberInfo(SettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("back", ModifyPhoneEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("back", ModifyPasswordEvent.class, ThreadMode.MAIN),
        }));

        putInfo(new SimpleSubscriberInfo(Sugar1Fragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refresh", BloodSugarEvent.class, ThreadMode.MAIN),
        }));

        putInfo(new SimpleSubscriberInfo(DocDetailsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refresh", ReportsDocEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refresh", LoginEvent.class, ThreadMode.MAIN),
        }));

        putInfo(new SimpleSubscriberInfo(MainActivity2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refresh", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refresh", MsgNumEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refresh", BooleanFlags.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("exit", ExitEvent.class, ThreadMode.MAIN),
        }));

        putInfo(new SimpleSubscriberInfo(TelephoneOrderActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refresh", EvaluateEvent.class, ThreadMode.MAIN),
        }));

        putInfo(new SimpleSubscriberInfo(PressureMonitoringActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refresh", BloodEnteringEvent.class, ThreadMode.MAIN),
        }));

        putInfo(new SimpleSubscriberInfo(TencentChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("back", PayEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("back", EvaluateEvent.class, ThreadMode.MAIN),
        }));

        // LocationEvent reaches this activity and HomeFragment.
        putInfo(new SimpleSubscriberInfo(MapShowActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refresh", LocationEvent.class, ThreadMode.MAIN),
        }));

        putInfo(new SimpleSubscriberInfo(MessageImFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refresh", CancelPayEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refresh", EvaluateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refresh", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("exit", ExitEvent.class, ThreadMode.MAIN),
        }));

        putInfo(new SimpleSubscriberInfo(LoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refresh", RegisterLoginEvent.class, ThreadMode.MAIN),
        }));

        putInfo(new SimpleSubscriberInfo(ConsutationTheOrderActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("back", PayEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * A second entry for the same class would replace the first rather than merge their methods,
     * because the class alone is the key. Each class above appears exactly once.
     */
    private static void putInfo(SubscriberInfo info) {
        infoMap.put(info.getSubscriberClass(), info);
    }

    /**
     * Lookup is by exact class, so a subclass of a listed class gets null unless it has its own
     * entry. Null tells the bus that this index has no information for that class.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = infoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
