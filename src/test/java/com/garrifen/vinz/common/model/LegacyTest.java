/*
 * Checks that each legacy model class carries its data across a round trip. A current object is
 * wrapped in its com.garrifen.vinz.common.model.legacy counterpart through that class's
 * constructor. It is then copied back onto a fresh current object with applyPropertiesTo, and
 * selected fields are compared. The cases are an Identity with a nested organization and
 * authorization, an AccessExplanation, a Token and a Page with an ordering.
 */
package com.garrifen.vinz.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Lists;
import com.garrifen.common.util.Order;
import com.garrifen.common.util.Page;

import java.util.Date;

import org.junit.Test;
import org.springframework.data.domain.Sort;

public class LegacyTest {

    @Test
    public void identityCopiesBothWays() {
        // A fixed millisecond value lets the created-on date be compared exactly after the copy.
        Date created = new Date(1000);
        Identity identity = new Identity("client", "secret", "Client").setId("i1").setCreatedOn(created)
                .addOrganization(new Organization("o1", "Org", "ORGA").setDmrId("DMR1"))
                .addAuthorization(new Authorization("a1", "Reader", AccessCondition.METAMORE_CCMS_READ))
                .setPasswordResetToken("reset");

        com.garrifen.vinz.common.model.legacy.Identity legacy = new com.garrifen.vinz.common.model.legacy.Identity(identity);
        Identity back = legacy.applyPropertiesTo(new Identity());

        assertEquals("i1", back.getId());
        assertEquals(created, back.getCreatedOn());
        // The API key is never set here, so the copy is compared against the original's value
        // rather than against a literal.
        assertEquals(identity.getApiKey(), back.getApiKey());
        assertEquals("secret", back.getClientSecret());
        assertEquals("reset", back.getPasswordResetToken());
        assertEquals("DMR1", back.getOrganizations().iterator().next().getDmrId());
        assertEquals("ORGA", back.getOrganizations().iterator().next().getAssetIdPrefix());
        assertEquals("a1", back.getAuthorizations().iterator().next().getId());
        // Checking a condition on the copy shows that the authorization's access conditions
        // survive, not only its id.
        assertTrue(back.hasAccessCondition(AccessCondition.METAMORE_CCMS_READ));
    }

    @Test
    public void explanationTokenAndPageCopyBothWays() {
        // The explanation is wrapped and copied back in one expression; only the condition and the
        // authorized flag are asserted.
        AccessExplanation explanation = new com.garrifen.vinz.common.model.legacy.AccessExplanation(
                new AccessExplanation(AccessCondition.ACS_DASHBOARD, true, false)).applyPropertiesTo(new AccessExplanation());
        assertEquals(AccessCondition.ACS_DASHBOARD, explanation.getAccessCondition());
        assertTrue(explanation.isAuthorized());

        // Going by the assertions below, 60 and 5 become the token's expiresIn and issuedAt.
        Token token = new Token("client", "secret", "key", 60, 5).setLastUpdatedOn(new Date(2000));
        Token tokenBack = new com.garrifen.vinz.common.model.legacy.Token(token).applyPropertiesTo(new Token());
        assertEquals("key", tokenBack.getTokenKey());
        assertEquals(60, tokenBack.getExpiresIn());
        assertEquals(5, tokenBack.getIssuedAt());
        assertEquals(new Date(2000), tokenBack.getLastUpdatedOn());

        Page<Organization> page = new Page<>(Lists.newArrayList(new Organization("o1", "Org", "ORGA")));
        page.setPageIndex(2).setTotalPages(3).setHasPreviousPage(true)
                .getOrders().add(new Order().setProperty("name").setDirection(Sort.Direction.DESC));
        // The legacy Page takes its paging fields from the page and its contents from a separate
        // list, here one legacy Organization built from the page's first element.
        com.garrifen.vinz.common.model.legacy.Page<com.garrifen.vinz.common.model.legacy.Organization> legacy =
                new com.garrifen.vinz.common.model.legacy.Page<>(page, Lists.newArrayList(
                        new com.garrifen.vinz.common.model.legacy.Organization(page.getContents().get(0))));
        // Only paging fields and orders are compared on the copied-back page; its contents are not
        // inspected.
        Page<?> pageBack = legacy.applyPropertiesTo(new Page<Organization>());
        assertEquals(2, pageBack.getPageIndex());
        assertEquals(3, pageBack.getTotalPages());
        assertTrue(pageBack.getHasPreviousPage());
        assertEquals(Sort.Direction.DESC, pageBack.getOrders().get(0).getDirection());
        // The contents are checked on the legacy page itself, showing that the legacy Organization
        // constructor carried the name.
        assertEquals("Org", legacy.getContents().get(0).getName());
    }
}
