var c=JSON.parse(CalJJSInterface.calcContext())
function setFontSize(s){document.body.style.fontSize=s+'em'}
function caljOnClickBack(){return 0}
setFontSize(c.fontSize)
if(CalJJSInterface.isDarkMode())document.body.style.cssText+=';background:#000;color:#eee'
CalJJSInterface.makeVisible()
