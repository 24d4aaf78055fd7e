/*
 * Tests how BBNetWorkHelper builds URLs from the domain state, set for all domains or per domain
 * type. setUp clears the local-server system property so the real domain hosts are built. tearDown
 * resets the states, forgets the cached global state, turns debug off and restores the property.
 * forgetGlobalState resets two static fields, so the next read loads the stored state again as it
 * would after a restart.
 */
package com.ralbetec.jalnoren.baseservice.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralbetec.jalnoren.base.BBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BBNetWorkHelperTest {
    /**
     * The property value before the test, kept so tearDown can put it back.
     */
    private String localServer;

    @Before
    public void setUp() {
        // The domain URLs themselves, not the local server.
        localServer = System.getProperty(BBDomain.LOCAL_SERVER_PROPERTY);
        System.clearProperty(BBDomain.LOCAL_SERVER_PROPERTY);
    }

    @After
    public void tearDown() {
        BBNetWorkHelper.resetDomainState();
        forgetGlobalState();
        BBHelper.setDebug(false);
        // Restored only if it was set; System.setProperty throws NullPointerException on a null
        // value.
        if (localServer != null) {
            System.setProperty(BBDomain.LOCAL_SERVER_PROPERTY, localServer);
        }
    }

    /**
     * The global state is read once per process; this stands for a restart.
     */
    private static void forgetGlobalState() {
        // Reaches the private statics through reflection, since the helper gives no public way to
        // drop them.
        ReflectionHelpers.setStaticField(BBNetWorkHelper.class, "hasInit", false);
        ReflectionHelpers.setStaticField(BBNetWorkHelper.class, "mDomainState", BBNetWorkHelper.DomainState.UnDefined);
    }

    @Test
    public void undefinedStateFollowsTheBuildType() {
        forgetGlobalState();
        assertEquals("UNDEFINED", BBNetWorkHelper.getDomainState());
        assertEquals("https://user-api.company.example/v1/info", BBNetWorkHelper.getUserUrl("/v1/info"));
        BBHelper.setDebug(true);
        // With the state undefined, the debug flag picks the beta host. The path is joined with
        // one slash whether or not it starts with one, as "v1/a" and "/v1/info" show.
        assertEquals("https://app-api.beta.company.example/v1/a", BBNetWorkHelper.getCommonUrl("v1/a"));
    }

    @Test
    public void storedGlobalStateAppliesAfterRestart() {
        BBNetWorkHelper.setDomainState(BBNetWorkHelper.DomainState.Dev);
        // Only the stored value can survive forgetting the statics, so DEV here shows
        // setDomainState stored it.
        forgetGlobalState();
        assertEquals("DEV", BBNetWorkHelper.getDomainState());
        assertEquals("https://app-api.dev.company.example/x", BBNetWorkHelper.getCommonUrl("/x"));
    }

    @Test
    public void domainStateIsPerTag() {
        forgetGlobalState();
        BBDomain account = BBNetWorkHelper.getDomain(BBNetWorkHelper.DomainType.Account);
        // Sets the Account domain alone to Pre, so account URLs use its host while user URLs keep
        // the production host.
        account.setDomainState(BBNetWorkHelper.DomainState.Pre);
        assertEquals("PRE", account.getDomainState());
        assertEquals("https://pay-api.sim.company.example/v2/pay", BBNetWorkHelper.getAccountUrl("v2/pay"));
        assertEquals("https://user-api.company.example/u", BBNetWorkHelper.getUserUrl("u"));
        // Resetting all states also returns the per-type Account state to undefined.
        BBNetWorkHelper.resetDomainState();
        assertEquals("UNDEFINED", account.getDomainState());
        // There are three domain types, each with a non-empty title.
        assertEquals(3, BBNetWorkHelper.getDomainList().size());
        for (BBDomain domain : BBNetWorkHelper.getDomainList()) {
            assertFalse(domain.getTitle().isEmpty());
        }
    }
}
