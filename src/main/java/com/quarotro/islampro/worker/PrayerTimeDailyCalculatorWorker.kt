/*
 * Computes today's prayer times for the saved location and queues one notifier work per prayer
 * that is still ahead, with the prayer index as input data. It maps the stored method and madhab
 * codes, feeds today's date into the calculator and then finds the first upcoming prayer by hour
 * and minute. All "PNT" works are cancelled before re-enqueueing, and each new one gets a unique
 * name built from its hour and minute. Optional reminders follow prayers 0 and 3, and a broadcast
 * ends each run.
 */
package com.quarotro.islampro.worker

import android.content.Context
import android.content.Intent
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quarotro.islampro.prayer.calculation.PrayerTimesCalculator
import com.quarotro.islampro.prayer.calculation.PrayerTimesCalculator.CalculationMethod
import com.quarotro.islampro.prayer.calculation.PrayerTimesCalculator.Madhab
import com.quarotro.islampro.storage.LocationStorage
import com.quarotro.islampro.utility.LocalizedDigits
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class PrayerTimeDailyCalculatorWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): Result {

        // Formatted in the default locale, so each part goes through LocalizedDigits.toLatin
        // before toInt.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date().time)
        val dateArray = today.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        // With no saved location nothing is scheduled, yet the work still reports success.
        val info = LocationStorage.load(applicationContext) ?: return Result.success()

        // Only codes 1 to 4 pick a specific option; any other value, including 0, falls back to
        // DEFAULT.
        val method = when (info.calculationMethod) {
            1 -> CalculationMethod.OPTION_1
            2 -> CalculationMethod.OPTION_2
            3 -> CalculationMethod.OPTION_3
            4 -> CalculationMethod.OPTION_4
            else -> CalculationMethod.DEFAULT
        }
        // Any nonzero mazhab value selects HANAFI.
        val madhab = if (info.mazhab != 0) Madhab.HANAFI else Madhab.STANDARD

        // Day, month and year, in that order.
        val calculator = PrayerTimesCalculator(
            LocalizedDigits.toLatin(applicationContext, dateArray[2].trim { it <= ' ' }).toInt(),
            LocalizedDigits.toLatin(applicationContext, dateArray[1].trim { it <= ' ' }).toInt(),
            LocalizedDigits.toLatin(applicationContext, dateArray[0].trim { it <= ' ' }).toInt(),
            info.latitude, info.longitude, info.timeZone, info.daylightSaving > 0, madhab, method
        )

        // The loops below read indices 0 to 5, so the result must hold at least six times.
        val prayers = calculator.calculate()

        val now = Calendar.getInstance()
        val hour = now.get(Calendar.HOUR_OF_DAY)
        val minute = now.get(Calendar.MINUTE)

        // nextIndex ends one past the first prayer still ahead of now (6 if none is).
        var nextIndex = 0
        // Example: at 13:10 with the fourth prayer at 15:45 and the first three already past, the
        // loop breaks at i = 3 with nextIndex = 4. If every prayer is past, nextIndex reaches 6
        // and index 5 is still enqueued.
        for (i in 0 until 6) {
            nextIndex++
            val p = Calendar.getInstance()
            p.time = prayers[i]
            // Seconds are ignored, so a prayer falling in the current minute counts as passed.
            if (hour < p.get(Calendar.HOUR_OF_DAY) ||
                (hour == p.get(Calendar.HOUR_OF_DAY) &&
                    minute < p.get(Calendar.MINUTE))
            ) break
        }

        // The works queued for earlier times (another place, method or madhab) go first.
        WorkManager.getInstance().cancelAllWorkByTag("PNT")

        for (i in (nextIndex - 1) until 6) {
            val cal = Calendar.getInstance()
            cal.time = prayers[i]
            val prayerHour = cal.get(Calendar.HOUR_OF_DAY)
            val prayerMinute = cal.get(Calendar.MINUTE)

            val delay = AlarmTimes.delayUntil(prayerHour, prayerMinute)
            // Hour and minute are not zero-padded, so 05:07 becomes "5:7".
            val time = "$prayerHour:$prayerMinute"

            // REPLACE makes a rerun for the same time swap the pending work instead of adding a
            // second one.
            WorkManager.getInstance()
                .enqueueUniqueWork(
                    "PNT|$time",
                    ExistingWorkPolicy.REPLACE,
                    OneTimeWorkRequest.Builder(PrayerNotifierWorker::class.java)
                        .addTag("PNT")
                        .setInputData(Data.Builder().putInt("prayer_id", i).build())
                        .setInitialDelay(delay, TimeUnit.MILLISECONDS).build()
                )

            // Reminders are only set when prayer 0 or 3 lies in the range being scheduled.
            if (LocationStorage.isAzkarReminderEnabled(applicationContext)) {
                if (i == 0) {
                    ReminderScheduler.schedule(1, AlarmTimes.delayUntil(prayerHour, prayerMinute + 30))
                }
                if (i == 3) {
                    ReminderScheduler.schedule(2, AlarmTimes.delayUntil(prayerHour, prayerMinute + 35))
                }
            }

        }

        // Sent after all works are queued.
        applicationContext.sendBroadcast(Intent().setAction("prayer.information.change"))

        return Result.success()
    }
}
