/*
 * Exercises the account facade against the local account module the App registers.
 * AccountManager's static getters must return that module's objects, and must fall back to the
 * DEFAULT singletons when the module is released or the stored implementation has another type.
 * AccountCallback.INSTANCE passes each event to its listeners in the order they were added and
 * skips removed ones. After each test, added listeners are removed, the local account data is
 * cleared, and a fresh LocalAccountSdk is put back under its module name. This keeps one test's
 * sign-in or release from leaking into the next.
 */
package com.ralbetec.jalnoren.account.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralbetec.jalnoren.account.base.base.BaseAccount;
import com.ralbetec.jalnoren.account.base.base.BaseAccountModule;
import com.ralbetec.jalnoren.account.base.base.BaseBabyData;
import com.ralbetec.jalnoren.account.base.base.BaseInAppOrderData;
import com.ralbetec.jalnoren.account.base.base.BaseLogin;
import com.ralbetec.jalnoren.account.base.base.BaseMemberData;
import com.ralbetec.jalnoren.account.base.base.BaseUserData;
import com.ralbetec.jalnoren.account.base.base.BaseWindow;
import com.ralbetec.jalnoren.account.base.bean.BabyInfoBean;
import com.ralbetec.jalnoren.account.base.interfaces.IAccountListener;
import com.ralbetec.jalnoren.account.local.LocalAccount;
import com.ralbetec.jalnoren.account.local.LocalAccountModule;
import com.ralbetec.jalnoren.account.local.LocalAccountSdk;
import com.ralbetec.jalnoren.base.ModuleManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountBaseTest {
    /**
     * Every listener's events as "<name>:<event>" text, in the order they were received across all
     * listeners.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Listeners added by this test, removed in tearDown so the shared AccountCallback does not
     * keep them.
     */
    private final List<IAccountListener> added = new ArrayList<>();

    @After
    public void tearDown() {
        for (IAccountListener listener : added) {
            AccountCallback.INSTANCE.removeAccountListener(listener);
        }
        LocalAccountModule.INSTANCE.clearAccountData();
        LocalAccountSdk account = new LocalAccountSdk();
        // Replaces whatever module a test released or changed, so the next test finds a registered
        // LocalAccountSdk again.
        ModuleManager.replaceModule(account.getModuleName(), account);
    }

    private IAccountListener listen(String name) {
        IAccountListener listener = new IAccountListener() {
            @Override
            public void loginStateChange(boolean oraginalStateLogin, boolean isLogin) {
                events.add(name + ":login " + oraginalStateLogin + "->" + isLogin);
            }

            @Override
            public void onChangeUserData(BaseUserData userData) {
                events.add(name + ":user");
            }

            @Override
            public void onChangeInAppOrder() {
                events.add(name + ":order");
            }

            @Override
            public void onChangeConfig() {
                events.add(name + ":config");
            }

            @Override
            public void onInitAccountData() {
                events.add(name + ":init");
            }

            @Override
            public void onChangeBabyInfo(BabyInfoBean babyInfoBean) {
                // A null baby info is recorded as "null", which is the form the membership test
                // expects.
                events.add(name + ":baby " + (babyInfoBean == null ? null : babyInfoBean.getName()));
            }
        };
        AccountCallback.INSTANCE.addAccountListener(listener);
        added.add(listener);
        return listener;
    }

    @Test
    public void facadeReachesTheModuleTheAppRegistered() {
        assertSame(LocalAccount.INSTANCE, AccountManager.getInstance());
        assertSame(LocalAccountModule.INSTANCE, AccountManager.getAccountModule());
        assertSame(LocalAccountModule.INSTANCE.getUserData(), AccountManager.getUserData());
        assertSame(LocalAccountModule.INSTANCE.getBabyData(), AccountManager.getBabyData());
        // For these four parts the local module answers with the shared DEFAULT singletons.
        assertSame(BaseLogin.DEFAULT.INSTANCE, AccountManager.login());
        assertSame(BaseMemberData.DEFAULT.INSTANCE, AccountManager.getMemberData());
        assertSame(BaseInAppOrderData.DEFAULT.INSTANCE, AccountManager.getInAppOrderData());
        assertSame(BaseWindow.DEFAULT.INSTANCE, AccountManager.getWindow());
    }

    @Test
    public void withNothingRegisteredTheDefaultsAnswer() {
        ModuleManager.releaseModule("SDK_AccountManager");
        // Once the module name is released, getImpl on a new AccountManager falls back to the
        // default account.
        BaseAccount account = new AccountManager().getImpl();
        assertSame(BaseAccount.DEFAULT.INSTANCE, account);
        BaseAccountModule module = account.getAccountModule();
        assertSame(BaseAccountModule.DEFAULT.INSTANCE, module);
        assertFalse(module.getUserData().isLogin());
        assertFalse(module.getUserData().isMembers());
        assertSame(BaseLogin.DEFAULT.INSTANCE, module.login());
        assertSame(BaseMemberData.DEFAULT.INSTANCE, module.getMemberData());
        assertSame(BaseInAppOrderData.DEFAULT.INSTANCE, module.getInAppOrderData());
        assertSame(BaseBabyData.DEFAULT.INSTANCE, module.getBabyData());
        // The default baby data ignores updates: getBabyInfo is still null after one.
        module.getBabyData().updateBabyInfo(new BabyInfoBean());
        assertNull(module.getBabyData().getBabyInfo());
    }

    @Test
    public void aModuleOfAnotherTypeGivesTheDefaultInsteadOfACastError() throws Exception {
        // Reflection reaches AccountManager's static manager and the impl field it has from
        // BaseManagerTemplate, to put a String where an account is expected.
        Field managerField = AccountManager.class.getDeclaredField("manager");
        managerField.setAccessible(true);
        Object manager = managerField.get(null);
        Field impl = BaseManagerTemplate.class.getDeclaredField("impl");
        impl.setAccessible(true);
        Object kept = impl.get(manager);
        impl.set(manager, "not an account");
        // The finally block restores the stored implementation even when an assertion fails,
        // because the manager is static and later tests would otherwise get the default.
        try {
            assertSame(BaseAccount.DEFAULT.INSTANCE, AccountManager.getInstance());
            assertFalse(AccountManager.getUserData().isLogin());
        } finally {
            impl.set(manager, kept);
        }
    }

    @Test
    public void eventsReachListenersInOrderAddedAndNotOnceRemoved() {
        listen("a");
        IAccountListener b = listen("b");
        listen("c");
        // b is removed before any event is sent, so it must appear nowhere in events.
        AccountCallback.INSTANCE.removeAccountListener(b);
        BabyInfoBean baby = new BabyInfoBean();
        baby.setName("Mia");
        AccountCallback callback = AccountCallback.INSTANCE;
        callback.loginStateChange(false, true);
        callback.onChangeUserData(null);
        callback.onChangeBabyInfo(baby);
        callback.onChangeConfig();
        callback.onChangeInAppOrder();
        callback.onInitAccountData();
        // Each event reaches a and then c before the next event starts, so the list interleaves by
        // event rather than by listener.
        assertEquals(List.of("a:login false->true", "c:login false->true", "a:user", "c:user",
                "a:baby Mia", "c:baby Mia", "a:config", "c:config", "a:order", "c:order",
                "a:init", "c:init"), events);
    }

    @Test
    public void babyInfoSexAndAgeInWholeYears() {
        BabyInfoBean baby = new BabyInfoBean();
        // A new bean has no sex and no birthday set, so getYears gives "".
        assertTrue(baby.isNotSetSex());
        baby.setToBoy();
        assertTrue(baby.isBoy());
        assertFalse(baby.isGirl());
        baby.setToGirl();
        assertTrue(baby.isGirl());
        assertFalse(baby.isNotSetSex());
        assertEquals("", baby.getYears());

        // The birthday is five years and one day ago, so a full five years have passed.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -5);
        birth.add(Calendar.DAY_OF_YEAR, -1);
        baby.setBirthday(birth.getTimeInMillis());
        assertEquals("5周岁", baby.getYears());
        // Moving the date two days later puts it one day short of five years before today, so the
        // whole-year age is 4.
        birth.add(Calendar.DAY_OF_YEAR, 2);
        assertEquals(4, baby.calculateAge(birth.getTimeInMillis()));
        // Ten more years puts the date in the future, where calculateAge answers 0 rather than a
        // negative age; a zero timestamp also gives 0.
        birth.add(Calendar.YEAR, 10);
        assertEquals(0, baby.calculateAge(birth.getTimeInMillis()));
        assertEquals(0, baby.calculateAge(0));
    }

    @Test
    public void membershipAnswersFromTheModuleAndIsOffByDefault() {
        // The same user-data object is read before and after sign-in, so it reflects the module's
        // current state rather than a snapshot.
        BaseUserData<?> user = AccountManager.getUserData();
        assertFalse(user.isLogin());
        assertFalse(user.isPayVip());
        assertFalse(user.isMembers());
        assertFalse(user.isMembersOverdue());
        // The DEFAULT user data is never a member and has no membership period.
        assertFalse(BaseUserData.DEFAULT.INSTANCE.isMembers());
        assertNull(BaseUserData.DEFAULT.INSTANCE.getMembersPeriod());

        listen("a");
        LocalAccountModule.INSTANCE.signIn(7L, "100");
        assertTrue(user.isLogin());
        assertFalse(user.isMembers());
        // Setting all three flags makes membership, the overdue state and paid VIP all read true
        // on the same object.
        LocalAccountModule.INSTANCE.setMembership(true, true, true);
        assertTrue(user.isMembers());
        assertTrue(user.isMembersOverdue());
        assertTrue(user.isPayVip());

        // Logout through the facade clears both login and membership on the user object taken
        // earlier.
        AccountManager.getAccountModule().logout();
        assertFalse(user.isLogin());
        assertFalse(user.isMembers());
        // Sign-in, the membership change and logout together produce exactly this sequence, with
        // the baby info reported as null before logout's login change.
        assertEquals(List.of("a:login false->true", "a:user", "a:user", "a:baby null",
                "a:login true->false"), events);
    }
}
