/*
 * Decides whether the consent screen should be shown, and keeps the resurface deadline that
 * decision depends on. shouldDisplayConsent checks whether GDPR applies and reads the stored TC
 * string, picks an exposure time, then hands off to isRedisplayDue, which caches a deadline in
 * ConsentStorage.nextResurfaceTime. recordDisplay should follow each display so the next check
 * starts from the new interaction time, and a check can itself change stored state.
 */
package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.consentstring.TCStringDecoder
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.storage.ConsentStorage
import com.selmemex.mobilesdk.common.time.TimeSource

internal class ConsentDisplayPolicy() {

    companion object {
        fun shouldDisplayConsent(configuration: Configuration?, sharedPreferencesStorage: ConsentStorage): Boolean {
            var exposureTime: Long
            return when {
                //We consider the user to be subject to GDPR if the flag is NULL or anything other than 0
                sharedPreferencesStorage.gdprApplies == 0 -> {
                    ConsentSdk.fireEvent(LREvent.NOT_SUBJECT_TO_GDPR)
                    false
                }
                else -> {
                    // Non-null copy for the decoder; the emptiness test below reads storage again,
                    // so a missing or empty string shows consent without decoding.
                    val tcString = (sharedPreferencesStorage.tcString ?: "")
                    when {
                        sharedPreferencesStorage.tcString.isNullOrEmpty() -> true
                        else -> {
                            val parsedTcString = TCStringDecoder().decode(tcString = tcString)
                            // Starts from the TC string's last-updated instant in epoch
                            // milliseconds.
                            exposureTime = parsedTcString.coreSegment.getLastUpdated().toEpochMilli()

                            // Only an explicit false swaps in the stored interaction time; a null
                            // configuration or null flag keeps the TC string time.
                            if (configuration?.suppressUserInterface == false) {
                                exposureTime = sharedPreferencesStorage.lastUserInteractionTime
                            }

                            if (configuration != null) {
                                isRedisplayDue(configuration = configuration,
                                    storage = sharedPreferencesStorage,
                                    exposureTime = exposureTime)
                            } else {
                                true
                            }
                        }
                    }
                }
            }
        }

        fun recordDisplay(sharedPreferencesStorage: ConsentStorage) {
            // Clearing the deadline to 0 makes isRedisplayDue compute and store a fresh one from
            // this interaction time.
            sharedPreferencesStorage.lastUserInteractionTime = TimeSource.now().time
            sharedPreferencesStorage.nextResurfaceTime = 0L
        }

        private fun isRedisplayDue(configuration: Configuration, storage: ConsentStorage, exposureTime: Long): Boolean {
            val nextResurfaceTime = storage.nextResurfaceTime
            // Intervals from redisplayAfter are multiplied by 1000 here, and each flag that is set
            // needs its redisplayAfter value to be non-null because of the !!.
            val timeIfUpdatedVendorList = mutableListOf<Long>()

            if (storage.isGvlUpdated) {
                val timeForVendorChangeConfig = configuration.redisplayAfter?.vendorChange!!
                timeIfUpdatedVendorList.add(element = timeForVendorChangeConfig * 1000L)
            }

            if (storage.isConfigurationUpdated) {
                val timeForConfigChangeConfig = configuration.redisplayAfter?.configChange!!
                timeIfUpdatedVendorList.add(element = timeForConfigChangeConfig * 1000L)
            }

            if (storage.isConsentAccept) {
                val timeForAccept = configuration.redisplayAfter?.accept!!
                timeIfUpdatedVendorList.add(element = timeForAccept * 1000L)
            }

            if (storage.isConsentDeny) {
                val timeForReject = configuration.redisplayAfter?.reject!!
                timeIfUpdatedVendorList.add(element = timeForReject * 1000L)
            }

            // 390 days in milliseconds
            timeIfUpdatedVendorList.add(
                element = 33696000000L
            )

            // The fixed cap keeps the list non-empty, so this is the shortest applicable interval;
            // a configured 0 makes it 0 and forces display.
            val valueToCompare = timeIfUpdatedVendorList.minOrNull() ?: 0L
            val nowTime = TimeSource.now().time

            // Example: exposure 1,000,000 with only isConsentAccept set and accept 86400 gives
            // min(86,400,000, cap) = 86,400,000, so the deadline 87,400,000 is stored and true
            // returns once now reaches it.
            return when {
                exposureTime == 0L || valueToCompare == 0L -> true
                // A stored deadline only moves earlier; a later computed one is ignored until
                // recordDisplay resets it to 0.
                nextResurfaceTime != 0L -> when {
                    exposureTime + valueToCompare < nextResurfaceTime -> {
                        storage.nextResurfaceTime = exposureTime + valueToCompare
                        nowTime >= exposureTime + valueToCompare
                    }
                    else -> {
                        nowTime >= nextResurfaceTime
                    }
                }
                else -> {
                    val exposureTimeWithValue = exposureTime + valueToCompare
                    storage.nextResurfaceTime = exposureTimeWithValue
                    nowTime >= exposureTimeWithValue
                }
            }
        }
    }
}
