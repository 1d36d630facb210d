// Stand-in for the AdMob mediation adapter class: the app only names it as the key of its
// network extras (the "npa" flag).
package com.google.ads.mediation.admob

class AdMobAdapter
