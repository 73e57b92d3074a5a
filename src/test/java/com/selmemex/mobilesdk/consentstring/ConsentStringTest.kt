/*
 * Builds TCF consent strings with ConsentStringBuilder, encodes them, reads them back with
 * TCStringDecoder and maps the result through TCStringDataMapper, so that a test can compare a
 * whole TCStringDataRequest with equals. builder() and core() hold the same fixed header values in
 * parallel, so a value changed in one has to be changed in the other. Every round trip also checks
 * the outward shape of the encoded text before decoding it. The tests cover one string with every
 * segment filled, the accept-all and deny-all extremes, and two inputs that must throw.
 */
package com.selmemex.mobilesdk.consentstring

import android.app.Application
import com.selmemex.mobilesdk.model.CoreTCStringData
import com.selmemex.mobilesdk.model.OOBTCStringData
import com.selmemex.mobilesdk.model.PublisherTCStringData
import com.selmemex.mobilesdk.model.TCStringDataRequest
import com.selmemex.mobilesdk.tcstring.core.PublisherRestrictionEntry
import com.selmemex.mobilesdk.util.Instant
import com.selmemex.mobilesdk.util.TCStringDataMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** TC strings built by ConsentStringBuilder, encoded, then read back by TCStringDecoder. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentStringTest {

    /**
     * The setter values reappear as core()'s arguments in the same order, except cmpVersion 5,
     * which has no matching argument there and so is never compared.
     */
    private fun builder(purposes: Set<Int>, vendors: Set<Int>, liVendors: Set<Int>) = ConsentStringBuilder()
        .setConsentRecordCreated(Instant.ofEpochMilli(1_600_000_000_100L))
        .setConsentRecordLastUpdated(Instant.ofEpochMilli(1_700_000_000_200L))
        .setCmpId(300).setCmpVersion(5).setConsentScreenId(7).setConsentLanguage("en")
        .setVendorListVersion(150).setTcfPolicyVersion(4)
        .setServiceSpecific(true).setUseNonStandardStacks(false).setPurposeOneTreatment(true)
        .setSpecialFeaturesOptIn(setOf(2)).setPurposesConsent(purposes).setPurposesLITransparency(setOf(2, 7))
        .setPublisherCountryCode("DE").setVendorsBitField(vendors).setVendorLegIntsBitField(liVendors)

    /**
     * The leading 2 has no setter in builder(), so the decoded core has to carry it without being
     * told.
     */
    private fun core(purposes: Set<Int>, vendors: Set<Int>, liVendors: Set<Int>, restrictions: Set<PublisherRestrictionEntry>) =
        CoreTCStringData(
            2, 1_600_000_000_100L, 1_700_000_000_200L, 300, 7, "en", 150, 4, true, false, setOf(2), purposes, setOf(2, 7),
            true, "DE", vendors, liVendors, restrictions
        )

    private fun roundTrip(segments: ConsentSegments): TCStringDataRequest {
        val tcString = segments.encode()
        // 'C' is base64 value 2, so the first six bits read as version 2; the rest allows only
        // URL-safe base64 characters, with optional further segments after dots. The message is
        // the string itself, so a failure prints it.
        assertTrue(tcString, tcString.matches(Regex("C[A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)*")))
        // Mapping to the request model lets one assertEquals check every decoded field at once.
        return TCStringDataMapper.toRequest(TCStringDecoder().decode(tcString))
    }

    @Test
    fun givenConsentDecodesToTheSameValues() {
        val purposes = setOf(1, 3, 4, 24)
        // Vendors 1..7 fit a 7-bit field; 1..3 and 500 take fewer bits as ranges than as a field.
        val vendors = setOf(1, 2, 4, 7)
        val liVendors = setOf(1, 2, 3, 500)
        // One entry's vendor set mixes the run 3..5 with a lone 9, and the other holds a single
        // vendor, so the restriction encoding is tested on both ranges and single ids.
        val restrictions = setOf(PublisherRestrictionEntry(2, 1, setOf(3, 4, 5, 9)), PublisherRestrictionEntry(7, 0, setOf(11)))
        val publisher = PublisherSegmentBuilder().setPubPurposes(setOf(1, 2)).setPubPurposesLI(setOf(3))
            .setPubCustomPurposes(setOf(1, 3)).setPubCustomPurposesLI(setOf(2)).build()

        // The disclosed and allowed vendor sets differ, so a swap between the two out-of-band
        // segments would fail the assertion.
        val decoded = roundTrip(
            builder(purposes, vendors, liVendors).setPubRestrictions(restrictions)
                .setDisclosedVendors(setOf(1, 2, 4, 7, 9)).setAllowedVendors(setOf(2)).setPublisherTC(publisher).build()
        )

        assertEquals(
            TCStringDataRequest(
                core(purposes, vendors, liVendors, restrictions), OOBTCStringData(setOf(2)), OOBTCStringData(setOf(1, 2, 4, 7, 9)),
                PublisherTCStringData(setOf(1, 2), setOf(3), setOf(1, 3), setOf(2))
            ),
            decoded
        )
    }

    @Test
    fun acceptAllAndDenyAllStringsBuild() {
        // Purposes 1..11 and vendors 1..1200 fill every bit, which makes one long run for the
        // range encodings.
        val all = (1..11).toSet()
        val allVendors = (1..1200).toSet()
        val accepted = roundTrip(builder(all, allVendors, allVendors).setPubRestrictions(emptySet()).build())
        assertEquals(core(all, allVendors, allVendors, emptySet()), accepted.core)
        // setPublisherTC is not called here, so no publisher segment is written and the decoded
        // publisher data is null.
        assertNull(accepted.publisherTCData)

        // Empty sets must still encode and decode back as empty rather than failing.
        val denied = roundTrip(builder(emptySet(), emptySet(), emptySet()).setPubRestrictions(emptySet()).build())
        assertEquals(core(emptySet(), emptySet(), emptySet(), emptySet()), denied.core)
    }

    @Test
    fun rejectsWhatIsNotATcfV2String() {
        // "B..." carries version 1 in its first six bits.
        assertThrows(ConsentStringException::class.java) { TCStringDecoder().decode("BOEFEAyOEFEAyAHABDENAI4AAAB9vABAASA") }
        // An empty builder lacks the required fields, so build() has to throw instead of writing a
        // partial string.
        assertThrows(MissingFieldException::class.java) { ConsentStringBuilder().build() }
    }
}
