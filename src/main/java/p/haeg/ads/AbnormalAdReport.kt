package p.haeg.ads

/** The report of one ad as its params give it (the ad's video url among them). */
class AbnormalAdReport(adInfo: AdInfo2) : ReportRequest(System.currentTimeMillis(), adInfo)

typealias EventObject = AdInfo2
