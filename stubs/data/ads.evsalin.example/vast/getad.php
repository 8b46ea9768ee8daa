<?xml version="1.0" encoding="UTF-8"?>
<VAST version="2.0">
  <Ad id="1">
    <InLine>
      <AdSystem>Evsalin</AdSystem>
      <AdTitle>Sample video ad</AdTitle>
      <Impression>http://ads.evsalin.example/track/impression</Impression>
      <Creatives>
        <Creative>
          <Linear>
            <Duration>00:00:20</Duration>
            <TrackingEvents>
              <Tracking event="start">http://ads.evsalin.example/track/start</Tracking>
              <Tracking event="firstQuartile">http://ads.evsalin.example/track/firstquartile</Tracking>
              <Tracking event="midpoint">http://ads.evsalin.example/track/midpoint</Tracking>
              <Tracking event="thirdQuartile">http://ads.evsalin.example/track/thirdquartile</Tracking>
              <Tracking event="complete">http://ads.evsalin.example/track/complete</Tracking>
              <Tracking event="pause">http://ads.evsalin.example/track/pause</Tracking>
              <Tracking event="resume">http://ads.evsalin.example/track/resume</Tracking>
            </TrackingEvents>
            <MediaFiles>
              <MediaFile delivery="progressive" type="video/mp4" width="640" height="360">http://ads.evsalin.example/media/ad.mp4</MediaFile>
            </MediaFiles>
          </Linear>
        </Creative>
      </Creatives>
    </InLine>
  </Ad>
</VAST>
