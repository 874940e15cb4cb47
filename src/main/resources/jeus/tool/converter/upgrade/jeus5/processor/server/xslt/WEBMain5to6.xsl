<?xml version="1.0" encoding="UTF-8"?>
<!--
  JEUS 5 WEBMain.xml to JEUS 6 (run by WebMainUpgradeProcessor): copied unchanged except
  thread-pool/thread-state-notify/notify-threshold and restart-threshold, which become
  notify-threshold-ratio and restart-threshold-ratio with their values kept (noticePostAction tells
  the user to fix them), and the root version, which becomes 6.0.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns:wm="xalan://jeus.tool.converter.upgrade.jeus5.processor.server.WebMainUpgradeProcessor"
        exclude-result-prefixes="wm">
    <xsl:output method="xml" indent="yes" encoding="UTF-8"/>
    <xsl:strip-space elements="*"/>

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="/*">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
            <xsl:if test=".//thread-pool/thread-state-notify/notify-threshold | .//thread-pool/thread-state-notify/restart-threshold">
                <xsl:value-of select="wm:noticePostAction(wm:new())"/>
            </xsl:if>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="/*/@version">
        <xsl:attribute name="version">6.0</xsl:attribute>
    </xsl:template>

    <xsl:template match="thread-pool/thread-state-notify/notify-threshold">
        <notify-threshold-ratio><xsl:apply-templates select="@*|node()"/></notify-threshold-ratio>
    </xsl:template>

    <xsl:template match="thread-pool/thread-state-notify/restart-threshold">
        <restart-threshold-ratio><xsl:apply-templates select="@*|node()"/></restart-threshold-ratio>
    </xsl:template>
</xsl:stylesheet>
