// Stand-in for React Native's OpenSourceMergedSoMapping: the merged native libraries' mapping for SoLoader.
package com.facebook.react.soloader

import com.facebook.soloader.ExternalSoMapping

object OpenSourceMergedSoMapping : ExternalSoMapping
