/*
 * Exercises the current model classes: JSON through ThisObjectMapper, XML through the JAXB context
 * from VinzUtil, identity authorization checks, conversion to CXF OAuth types, token expiry and
 * unique URI id generation. The id tests clear a private static field named LAST_ASSET_ID by
 * reflection and fix Joda's clock through DateTimeUtils. They therefore rely on that field name
 * and on the generator reading time through Joda.
 */
package com.garrifen.vinz.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.garrifen.common.cxf.ThisObjectMapper;
import com.garrifen.common.util.Page;
import com.garrifen.vinz.common.util.VinzUtil;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;

import org.apache.cxf.rs.security.oauth2.common.Client;
import org.apache.cxf.rs.security.oauth2.common.ServerAccessToken;
import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.junit.Test;

public class ModelTest {

    /**
     * JUnit 4 builds a new ModelTest instance for each test method, so each test gets its own
     * mapper.
     */
    private final ThisObjectMapper mapper = new ThisObjectMapper();

    @Test
    public void identityReadsBackFromJsonWithUnknownAccessConditionDropped() throws Exception {
        Identity identity = new Identity("client", "secret", "Client").setId("i1")
                .addOrganization(new Organization("o1", "Org", "ORGA").setDmrId("DMR1"))
                .addAuthorization(new Authorization("a1", "Reader", AccessCondition.METAMORE_CCMS_READ));
        // Puts an unknown enum name after the known one in the written JSON, so the array reads
        // ["METAMORE_CCMS_READ","NO_SUCH_CONDITION"]. This proves that reading drops names
        // AccessCondition lacks instead of failing.
        String json = mapper.writeValueAsString(identity)
                .replace("\"METAMORE_CCMS_READ\"", "\"METAMORE_CCMS_READ\",\"NO_SUCH_CONDITION\"");

        Identity read = mapper.readValue(json, Identity.class);

        assertEquals("i1", read.getId());
        assertEquals(identity.getApiKey(), read.getApiKey());
        assertEquals("DMR1", read.getOrganizations().iterator().next().getDmrId());
        // Set equality means exactly the one known condition remains after the unknown name is
        // dropped.
        assertEquals(Sets.newHashSet(AccessCondition.METAMORE_CCMS_READ),
                read.getAuthorizations().iterator().next().getAccessConditions());
    }

    @Test
    public void featureAndLicenseKeyJson() throws Exception {
        // Same rule for Feature, this time with the unknown name first: "GONE" is dropped and
        // ACS_DASHBOARD is kept.
        Feature feature = mapper.readValue("{\"name\":\"f\",\"accessConditions\":[\"GONE\",\"ACS_DASHBOARD\"]}", Feature.class);
        assertEquals(Sets.newHashSet(AccessCondition.ACS_DASHBOARD), feature.getAccessConditions());

        LicenseKey<?> key = new LicenseKey<>().setEncryptedLicenseKey("xyz").addProduct(new Product().setName("p"));
        // Reading with the raw LicenseKey class still brings the products back with their names.
        LicenseKey<?> read = mapper.readValue(mapper.writeValueAsString(key), LicenseKey.class);
        assertEquals("xyz", read.getEncryptedLicenseKey());
        assertEquals("p", read.getProducts().get(0).getName());
    }

    @Test
    public void organizationAndPageTravelAsXml() throws Exception {
        JAXBContext context = VinzUtil.VINZ_JAXB_DATA_BINDING.getContext();
        Organization organization = new Organization("o1", "Org", "ORGA").setDmrId("DMR1").setType(Organization.Type.Operator);
        Page<Organization> page = new Page<>(Lists.newArrayList(organization));
        page.getOrders().add(new com.garrifen.common.util.Order().setProperty("name")
                .setDirection(org.springframework.data.domain.Sort.Direction.ASC));

        StringWriter xml = new StringWriter();
        context.createMarshaller().marshal(page, xml);
        // The unmarshalled root is cast to Page; casting its first element to Organization on the
        // next line shows the JAXB context restores the element type.
        Page<?> read = (Page<?>) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));

        Organization readOrganization = (Organization) read.getContents().get(0);
        assertEquals(organization, readOrganization);
        assertEquals("DMR1", readOrganization.getDmrId());
        assertEquals(Organization.Type.Operator, readOrganization.getType());
        assertEquals("name", read.getOrders().get(0).getProperty());
        // Neither the total nor the last-page flag is set in this test, yet after the XML trip a
        // one-element page reports 1 element and the last page.
        assertEquals(1, read.getTotalElements());
        assertTrue(read.getIsLastPage());
    }

    @Test
    public void identityRules() {
        Identity identity = new Identity("client", "secret", "Client")
                .addOrganization("o1").addOrganization("o2")
                .addAuthorization(new Authorization("b", AccessCondition.ACS_EVENT_READ, AccessCondition.ACS_DASHBOARD))
                .addAuthorization(new Authorization("a", AccessCondition.ACS_DASHBOARD));

        // With several conditions the check passes when any one is held: KEYGEN_MANAGE is not
        // held, but ACS_EVENT_READ is, through authorization "b".
        assertTrue(identity.hasAccessCondition(AccessCondition.KEYGEN_MANAGE, AccessCondition.ACS_EVENT_READ));
        assertFalse(identity.hasAccessCondition(AccessCondition.KEYGEN_MANAGE));
        // Called with no conditions at all, the check answers false.
        assertFalse(identity.hasAccessCondition());
        assertTrue(identity.authorizedFor("o2"));
        assertFalse(identity.authorizedFor("o3"));
        assertEquals(Sets.newHashSet("o1", "o2"), identity.getOrganizationIds());

        Client client = identity.toClient();
        assertEquals("client", client.getClientId());
        // The client's roles are the union of both authorizations' conditions. ACS_DASHBOARD
        // appears once although both grant it, and the expected list puts it first.
        assertEquals(Lists.newArrayList("ACS_DASHBOARD", "ACS_EVENT_READ"), client.getSubject().getRoles());
    }

    @Test
    public void tokenExpiresCountingFromLastUpdate() {
        Token token = new Token("client", "secret", "key");
        assertFalse(token.isExpired());
        ServerAccessToken fresh = token.toServerAccessToken();
        assertEquals("key", fresh.getTokenKey());
        assertEquals("client", fresh.getClient().getClientId());
        // The converted server token implements Token.HasExpiration, so expiry can still be asked
        // after conversion.
        assertFalse(((Token.HasExpiration) fresh).isExpired());

        // LIFETIME is taken as seconds, hence the multiplication by 1000. Moving the last update
        // LIFETIME + 60 seconds into the past makes the token expired, because expiry counts from
        // the last update.
        token.setLastUpdatedOn(new Date(System.currentTimeMillis() - (Token.LIFETIME + 60) * 1000));
        assertTrue(token.isExpired());
        assertTrue(((Token.HasExpiration) token.toServerAccessToken()).isExpired());
    }

    @Test
    public void uniqueUriIdsRise() {
        Organization organization = new Organization("o1", "Org", "ORGA");
        // An id must be the given prefix, a slash, the organization's asset id prefix, then
        // exactly 16 digits.
        Pattern uriId = Pattern.compile("provider/ORGA(\\d{16})");

        Matcher first = uriId.matcher(organization.generateUniqueUriId("provider"));
        Matcher second = uriId.matcher(organization.generateUniqueUriId("provider"));

        assertTrue(first.matches());
        assertTrue(second.matches());
        // Within one process the numeric part of a later id is larger than that of an earlier one.
        assertTrue(Long.parseLong(second.group(1)) > Long.parseLong(first.group(1)));
    }

    @Test
    public void uniqueUriIdsDoNotRepeatAcrossOrganizationsThreadsOrRestarts() throws Exception {
        // The same checks run on the current and the legacy Organization. Each supplier call
        // builds a new organization, so every simulated process and thread uses its own instance.
        assertIdsDoNotRepeat(Organization.class,
                () -> new Organization("o1", "Org", "ORGA")::generateUniqueUriId);
        assertIdsDoNotRepeat(com.garrifen.vinz.common.model.legacy.Organization.class,
                () -> new com.garrifen.vinz.common.model.legacy.Organization("o1", "Org", "ORGA")::generateUniqueUriId);
    }

    /**
     * First simulates two restarts on the same day, then two concurrent generators; the supplier
     * yields a generating function per call.
     */
    private static void assertIdsDoNotRepeat(Class<?> type, Supplier<Function<String, String>> newOrganization)
            throws Exception {
        // A process started at 01:00, then one started at 10:00 the same day.
        String early = firstIdOfProcessStartedAt(3600, type, newOrganization.get());
        // 36000 seconds is 10:00 and 3600 is 01:00. The later process's first id must sort after
        // the earlier one's; string order matches numeric order because the digit part has a fixed
        // width.
        String later = firstIdOfProcessStartedAt(36000, type, newOrganization.get());
        assertTrue(early + " then " + later, later.compareTo(early) > 0);

        // Two organizations generating on two threads at once.
        Set<String> ids = ConcurrentHashMap.newKeySet();
        ExecutorService threads = Executors.newFixedThreadPool(2);
        List<Future<?>> runs = new ArrayList<>();
        // Two threads each make 20000 ids from their own organization into a concurrent set, which
        // keeps only distinct values.
        for (int t = 0; t < 2; t++) {
            Function<String, String> organization = newOrganization.get();
            runs.add(threads.submit(() -> {
                for (int i = 0; i < 20000; i++) {
                    ids.add(organization.apply("provider"));
                }
            }));
        }
        for (Future<?> run : runs) {
            // get blocks until the thread finishes and rethrows anything it threw, so a failure
            // inside a thread fails the test.
            run.get();
        }
        threads.shutdown();
        // 2 threads × 20000 ids give 40000 only if no id repeated across organizations or threads.
        assertEquals(40000, ids.size());
    }

    /**
     * Simulates a freshly started process by clearing the static LAST_ASSET_ID and fixing Joda's
     * clock to today's midnight plus secondOfDay, for example 3600 for 01:00. It then returns the
     * first id generated.
     */
    private static String firstIdOfProcessStartedAt(int secondOfDay, Class<?> type, Function<String, String> organization)
            throws Exception {
        Field lastAssetId = type.getDeclaredField("LAST_ASSET_ID");
        lastAssetId.setAccessible(true);
        // The null target addresses the static field; the null value is what it holds before any
        // id has been generated.
        lastAssetId.set(null, null);
        DateTimeUtils.setCurrentMillisFixed(new LocalDate().toDateTimeAtStartOfDay().plusSeconds(secondOfDay).getMillis());
        try {
            return organization.apply("provider");
        } finally {
            // Restoring the system clock in finally keeps later tests on real time even when
            // generation throws.
            DateTimeUtils.setCurrentMillisSystem();
        }
    }
}
