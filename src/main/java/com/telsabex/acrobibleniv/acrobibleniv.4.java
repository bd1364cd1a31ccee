package com.telsabex.acrobibleniv;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XArrayInt;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XTclException;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

public final class acrobibleniv extends XApp {

String currentNotebook;
XListMixed version_list;
XListMixed colorsList;

public XExt _ext;

String programTitle;

String acropath;
String keywords;
String temppath;

XListString fontList;
XMixed fontNo;
XListString used;
String bible_version;
XMixed lastVer;
XMixed ibiblespace;
XMixed ibiblepass;
XMixed lastSyncDate;
XListString searchresults;
String bookPage;
XListString searchContext;
XListMixed tags;
XListString booklist;
XListListMixed chapterNotes;
String commFileName;
XMixed commFile;
XArrayInt colorTable;
XMixed theBook;
XMixed theChapter;
XMixed theVerse;
XMixed theScroll;
int viewDataRestore;
int OT_search_todo;
int search_exact;
XListListMixed theLinks;
XListMixed bookref;
XListListMixed history;
XListMixed bookmarks;
XListMixed memorySettings;
XListMixed readingPrefs;
XMixed readingPlan;
XListString readingsList;
XMixed fd;
String server;

private static final class XProcContext_processHttpError extends XContinuation.Context {
	String msg;
}

// Resumable: when a continuation unwinds, msg and the reached step are saved and restored on resume.
void processHttpError(String errno,String next,XContinuation $suspension) throws XContinuation{
XProcContext_processHttpError $context=$suspension==null?null:(XProcContext_processHttpError)$suspension.popContext();
int $ran=0;
int $pc=$context==null?0:$context.state;
String msg=$context==null?null:$context.msg;
try { 
if ($pc<=0) {
msg=httpErrorMsg(XMixed.New(errno));
}
// On resume the message test is skipped, because the dialog step was already passed; a "Cancelled"
// message never shows a dialog.
if ($pc>0||msg.compareTo("Cancelled")!=0) {
if (($pc<1) ) Xdialog.std(this,"Error",msg,"o","o");
}
// Marks the dialog as done, so a suspension inside go_to resumes past the dialog instead of
// showing it twice.
$ran=1;
go_to(X.makeJavaId(next));
} catch (XContinuation c) {XProcContext_processHttpError $saved=new XProcContext_processHttpError();$saved.msg=msg;c.pushContext($saved,$ran+1);throw c;}
}

/**
 * An unopenable file gives an empty list.
 */
XListString readLines(String filename){
XListString r=new XListString();
r=new XListString(0);
XMixed fd=XMixed.New(0);
try{
fd=X.open(filename,"r");
setError(null);
} catch (XTclException _exception){ setError(_exception.getMessage());
}
if (getError() == null) {
while(!X.eof(fd)){
{
String line=X.gets(fd);
r.addElement(line);
}
}
X.close(fd);
return r;
}
return r;
}
int saveNewConfig(){
XMixed fd=XMixed.New(0);
try{
fd=X.open((acropath + "settings.txt"),"w");
setError(null);
} catch (XTclException _exception){ setError(_exception.getMessage());
}
if (getError() == null) {
{
X.puts(fd,X.rep(1));
// Each chain adds its item after the inner list, so the stored order is the reverse of the written
// one: used, lastVer, ibiblespace, ibiblepass, fontNo, lastSyncDate. loadNewConfig reads it in
// that order.
X.puts(fd,X.chain(lastSyncDate.asString(),X.chain(fontNo.asString(),X.chain(ibiblepass.asString(),X.chain(ibiblespace.asString(),X.chain(lastVer.asString(),X.chain(used.asString(),new XListString(6))))))).asString());
// Stored as readingPlan, readingPrefs, readingsList.
X.puts(fd,X.chain(readingsList.asString(),X.chain(readingPrefs.asString(),X.chain(readingPlan.asString(),new XListString(3)))).asString());
X.puts(fd,commFileName);
X.puts(fd,currentNotebook);
X.puts(fd,memorySettings.asString());
X.close(fd);
return 1;
}
}
return 0;
}
int saveConfig(){
if (Xos.name().compareTo("blackberry") != 0) {
return saveNewConfig();
}
XMixed DB=Xpdb.open("config.db","w");
if (DB.equals(0)) {
go_to("loadError");
return 0;
}
// Records 0 to 6 are fixed slots, and loadConfig treats fewer than 7 as incomplete. The "vvvviv"
// format must match the unpack in loadConfig, with fontNo as the only "i" field.
Xpdb.insert(DB,0,Xpdb.pack(X.chain(XMixed.New(1),new XListMixed(1)),"i"));
Xpdb.insert(DB,1,Xpdb.pack(X.chain(lastSyncDate,X.chain(fontNo,X.chain(ibiblepass,X.chain(ibiblespace,X.chain(lastVer,X.chain(XMixed.New(used),new XListMixed(6))))))),"vvvviv"));
// Only on this path are bookmarks stored inside the config database; elsewhere they go to
// bookmarks.txt.
Xpdb.insert(DB,2,bookmarks.asString());
Xpdb.insert(DB,3,commFileName);
Xpdb.insert(DB,4,currentNotebook);
Xpdb.insert(DB,5,memorySettings.asString());
Xpdb.insert(DB,6,Xpdb.pack(X.chain(XMixed.New(readingsList),X.chain(XMixed.New(readingPrefs),X.chain(readingPlan,new XListMixed(3)))),"vvv"));
Xpdb.close(DB);
return 1;
}
int saveBookmarks(){
if (Xos.name().compareTo("blackberry") == 0) {
return saveConfig();
}
XMixed fd=XMixed.New(0);
try{
fd=X.open((acropath + "bookmarks.txt"),"w");
setError(null);
} catch (XTclException _exception){ setError(_exception.getMessage());
}
if (getError() == null) {
int last=bookmarks.size()-1;
for (int i=0;i<=last; i ++ ){
X.puts(fd,bookmarks.element(i).asString());
}
X.close(fd);
return 1;
}
return 0;
}
int restoreState(){
XMixed fd=XMixed.New(0);
try{
fd=X.open((temppath + "state.txt"),"r");
setError(null);
} catch (XTclException _exception){ setError(_exception.getMessage());
}
if (getError() == null) {
XMixed state=XMixed.New(X.gets(fd));
String history=X.gets(fd);
X.close(fd);
// The state file is deleted after one read, so the state is restored only once.
X.file_delete((temppath + "state.txt"));
if (Xstring.length(history)>0) {
this.history=XListListMixed.New(history);
}
// State holds page, book, chapter, verse, scroll. The result is 1 only when navigation to a page
// other than main happened.
String page=state.asListMixed().element(0).asString();
theBook=state.asListMixed().element(1);
theChapter=state.asListMixed().element(2);
theVerse=state.asListMixed().element(3);
theScroll=state.asListMixed().element(4);
bookPage="main";
if (page.compareTo("main") != 0) {
go_to(X.makeJavaId(page));
return 1;
}
}
return 0;
}
void loadHistory(){
XMixed fd=XMixed.New(0);
try{
fd=X.open((temppath + "history.txt"),"r");
setError(null);
} catch (XTclException _exception){ setError(_exception.getMessage());
}
if (getError() == null) {
String history=X.gets(fd);
X.close(fd);
if (Xstring.length(history)>0) {
this.history=XListListMixed.New(history);
}
}
}
void loadNewConfig(){
XListString r=new XListString();
r=readLines((acropath + "settings.txt"));
if (r.size()>=6) {
{
r.element(0);
XMixed rec=XMixed.New(r.element(1));
used=rec.asListMixed().element(0).asListString();
lastVer=rec.asListMixed().element(1);
ibiblespace=rec.asListMixed().element(2);
ibiblepass=rec.asListMixed().element(3);
fontNo=rec.asListMixed().element(4);
lastSyncDate=rec.asListMixed().element(5);
rec=XMixed.New(r.element(2));
readingPlan=rec.asListMixed().element(0);
readingPrefs=rec.asListMixed().element(1).asListMixed();
readingsList=rec.asListMixed().element(2).asListString();
commFileName=r.element(3);
currentNotebook=r.element(4);
memorySettings=XListMixed.New(r.element(5));
}
}
// Loaded even when settings.txt is short; a missing file gives an empty list.
bookmarks=new XListMixed(readLines((acropath + "bookmarks.txt")));
}
String loadConfig(){
XMixed DB=Xpdb.open("config.db","r");
// No database means settings come from the text files, except on blackberry, where defaults stay.
if (DB.equals(0)) {
if (Xos.name().compareTo("blackberry") != 0) {
loadNewConfig();
}
return "";
}
if (Xpdb.count(DB)>=7) {
{
Xpdb.unpack(DB,0,"i");
XListMixed rec=Xpdb.unpack(DB,1,"vvvviv");
used=rec.element(0).asListString();
lastVer=rec.element(1);
ibiblespace=rec.element(2);
ibiblepass=rec.element(3);
fontNo=rec.element(4);
lastSyncDate=rec.element(5);
bookmarks=XListMixed.New(Xpdb.load(DB,2));
commFileName=Xpdb.load(DB,3);
currentNotebook=Xpdb.load(DB,4);
memorySettings=XListMixed.New(Xpdb.load(DB,5));
rec=Xpdb.unpack(DB,6,"vvv");
readingPlan=rec.element(0);
readingPrefs=rec.element(1).asListMixed();
readingsList=rec.element(2).asListString();
Xpdb.close(DB);
if (Xos.name().compareTo("blackberry") == 0) {
return "";
}
// A complete database on other platforms is moved to text files and deleted only if both writes
// succeed, so a failed write keeps the old data.
if (saveConfig() != 0) {
if (saveBookmarks() != 0) {
X.file_delete("config.db");
}
}
}
}
else {
{
// Close before deleting. An incomplete database is replaced by the current in-memory values.
Xpdb.close(DB);
if (Xos.name().compareTo("blackberry") != 0) {
X.file_delete("config.db");
saveConfig();
saveBookmarks();
}
else {
saveConfig();
}
}
}
return "";
}
void set_font(){
int count=Xgui.font_count(this);
fontList=new XListString(0);
{
for(int i=0;i<count;i++){
fontList.addElement(Xgui.font_info(this,i));
}
}
go_to("setFont");
}
void show_rights(){
page_bookmark();
go_to(X.makeJavaId("rights-" + bible_version));
}
int check_show_rights(int havemark){
// The rights page shows only the first time a version is used; saving "used" keeps it from showing
// again. havemark says the caller has already bookmarked the page.
if (Xstring.length(bible_version)>0 && used.search(bible_version)<0) {
{
if (havemark == 0) {
page_bookmark();
}
used.addElement(bible_version);
saveConfig();
go_to(X.makeJavaId("rights-" + bible_version));
return 1;
}
}
else {
{
if (havemark != 0) {
page_return();
}
return 0;
}
}
}
XMixed checkChapter(XMixed chapter, int nchapters){
// Empty or non-numeric input gives 1, and numbers are clamped to 1..nchapters. For example, "0"
// gives 1, and 200 with 150 chapters gives 150.
if (Xstring.length(chapter.asString()) == 0) {
chapter = XMixed.New(1);
}
else if (Xstring.is_digit(chapter.asString())!=0) {
if (chapter.asInt()<1) {
chapter = XMixed.New(1);
}
else if (chapter.asInt()>nchapters) {
chapter = XMixed.New(nchapters);
}
}
else {
chapter = XMixed.New(1);
}
return chapter;
}
XMixed checkVerse(XMixed verse, XMixed nverses){
if (Xstring.length(verse.asString()) == 0) {
verse = XMixed.New(1);
} else if (Xstring.is_digit(verse.asString())!=0) {
if (verse.asInt()<1) {
verse = XMixed.New(1);
}
else if (verse.asInt()>nverses.asInt()) {
// Returns the nverses object itself, not a copy.
verse = nverses;
}
}
else {
verse = XMixed.New(1);
}
return verse;
}
void readChapterVerse(XMixed bookno, XMixed chapter, XMixed verse){
if (chapter.equals("")) {
chapter=XMixed.New(1);
}
if (verse.equals("")) {
verse=XMixed.New(1);
}
theBook=bookno;
theChapter=chapter;
theVerse=verse;
theScroll=XMixed.New(0);
viewDataRestore=0;
go_to("view");
}
/**
 * ref is a two-item list: the book name and "chapter", "chapter:verse" or "chapter:from-to". The
 * book is matched case-insensitively against booklist.
 */
XListMixed parseRef(XMixed ref){
XListString b_copy=new XListString();
b_copy=new XListString();
String chapter="";
String book=ref.asListMixed().element(0).asString().toLowerCase();
int bookno=-1;
{
int n=booklist.size();
for(int i=0;i<n;i++){
{
String btc=booklist.element(i).toLowerCase();
if (book.compareTo(btc) == 0) {
{
bookno=i;
break;
}
}
}
}
}
// An unknown book gives an empty list, which callers test by size.
if (bookno<0) {
return new XListMixed(0);
} else {
XMixed endv;
XMixed startv;
if (ref.asListMixed().element(1).asString().indexOf(":")>=0) {
XListString chapVers=X.split(ref.asListMixed().element(1).asString(),":");
chapter=chapVers.element(0);
if (chapVers.element(1).indexOf("-")>=0) {
XListString verses=X.split(chapVers.element(1),"-");
startv=XMixed.New(verses.element(0));
endv=XMixed.New(verses.element(1));
}
else {
startv=XMixed.New(chapVers.element(1));
endv=startv;
}
}
else {
chapter=ref.asListMixed().element(1).asString();
startv=XMixed.New(1);
endv=_ext.get_chapter_length(XMixed.New(bookno),XMixed.New(chapter));
}
// The result reads bookno, chapter, startv, endv. For example, a book at index 0 with "3:4-6"
// gives 0 3 4 6, and "3" alone gives start 1 and end at the chapter length.
return X.chain(endv,X.chain(startv,X.chain(XMixed.New(chapter),X.chain(XMixed.New(bookno),new XListMixed(4)))));
}
}
void parseAndReadRef(String ref,String returnpage){
XListMixed parse=new XListMixed();
parse=parseRef(XMixed.New(ref));
if (parse.size() == 4) {
{
bookPage=returnpage;
XMixed bookno=parse.element(0);
XMixed chapter=parse.element(1);
XMixed verse=parse.element(2);
addHistory(bookno,chapter,verse);
readChapterVerse(bookno,chapter,verse);
}
}
}
String expandNoteRef(XMixed ref){
XListMixed parse=new XListMixed();
parse=parseRef(ref);
if (parse.size() != 4) {
// An unresolved reference comes back bolded, with no verse text.
return "{\\b " + ref.asString() + "}";
}
XMixed bookno=parse.element(0);
XMixed chapter=parse.element(1);
XMixed fv=parse.element(2);
XMixed tv=parse.element(3);
return "{\\b " + ref.asString() + "} (" + _ext.get_verses(bookno,chapter,fv,tv).asString() + ")";
}
void gotoLinks(XMixed wiki) throws XContinuation{
XListListMixed links=new XListListMixed();
XListMixed ref1=new XListMixed();
XMixed match=XMixed.New(0);
XMixed ref=XMixed.New("");
links=new XListListMixed(0);
XMixed tmp=wiki;
// Each pass takes the first [[ref]] and removes every copy of it, so duplicates are listed once
// and the loop ends when no link is left.
for(;
XAcuteRegExp.match8(tmp.asString(),match,ref)!=0;
tmp=suball("[[" + ref.asString() + "]]",tmp,"")){
ref1=parseRef(ref);
// parseRef returns either 0 or 4 items, so this keeps only links whose book was found.
if (ref1.size() >= 3) {
links.addElement(ref1);
}
}
if (links.size() > 0) {
{
theLinks=links;
trace("::theLinks");
page_bookmark();
go_to("viewLinks");
}
}
else {
Xdialog.std(this,"Error","Note does not contain any links.","o","o");
}
}
String continueReading() throws XContinuation{
XListMixed ref=new XListMixed();
String reading=readingsList.element(0);
ref=parseRef(XMixed.New(reading));
if (ref.size() == 0) {
Xdialog.std(this,"Error","The current reading contains an invalid reference: " + reading + ".","o","o");
}
else {
{
XMixed book=ref.element(0);
XMixed chap=ref.element(1);
XMixed verse=ref.element(2);
addHistory(book,chap,verse);
readChapterVerse(book,chap,verse);
}
}
return "";
}
void do_search(int max){
Xgui.status(this,1);
int count=0;
int cont=1;
while(cont!=0){
XMixed res=_ext.verse_search();
// When the flagged search runs dry, a second search is started once, with 0 as its second
// argument, and the flag is cleared.
if (OT_search_todo != 0) {
if (res.asListString().size() == 0) {
{
_ext.start_verse_search(XMixed.New(keywords),XMixed.New(0),XMixed.New(search_exact));
res=_ext.verse_search();
OT_search_todo=0;
}
}
}
// Only a four-item result is a hit; any other result ends the loop. count grows only on hits, so
// at most max results are added per call.
if (res.asListString().size() == 4) {
{
XMixed book=res.asListMixed().element(0);
XMixed chapter=res.asListMixed().element(1);
XMixed verse=res.asListMixed().element(2);
String ref=booklist.element(book.asInt()) + " " + chapter.asString() + ":" + verse.asString();
searchresults.addElement(ref);
trace("::searchresults");
searchContext.addElement(res.asListMixed().element(3).asListMixed().element(0).asString());
}
cont=X.isTrue((++count)<max);
}
else {
cont=0;
}
}
Xgui.status(this,0);
}
void addHistory(XMixed theBook, XMixed chapter, XMixed verse){
XListMixed address=new XListMixed();
address=X.chain(verse,X.chain(chapter,X.chain(theBook,new XListMixed(3))));
// Moves a repeated address to the front instead of adding a duplicate, so index 0 is always the
// newest. The entry is stored as book, chapter, verse.
int isInList=history.search(address.asString());
if (isInList>=0) {
history.modify(isInList,isInList,new XListListMixed(0));
}
history.modify(0,-1,X.chain(address,new XListListMixed(1)));
}
void setBookRef(String goingTo){
bookref=X.chain(theChapter,X.chain(theBook,new XListMixed(2)));
bookref.addElement(XMixed.New(Xgui.get_yscroll(this,"richctl")));
go_to(X.makeJavaId(goingTo));
}
XListListMixed rebuildChapterNotes(){
XListListMixed record=new XListListMixed();
XListMixed ro=new XListMixed();
XListListMixed ret=new XListListMixed(0);
{
for(int i=0;i<chapterNotes.size();i++){
// The last field of each note entry is its record number, which is appended to the unpacked row.
XMixed recno=chapterNotes.element(i).end();
ro=Xpdb.unpack(commFile,recno.asInt(),"iiuuvvv");
ro.addElement(recno);
ret.addElement(ro);
}
}
return ret;
}
void buildColorTable(){
{
int l=tags.size();
for(int i=0;i<l;i++){
XMixed tag=tags.element(i);
colorTable.set(tag.asString(),7);
}
}
{
int l=colorsList.size();
for(int i=0;i<l;i++){
XMixed nlist=colorsList.element(i);
{
int n=nlist.asListString().size();
for(int j=0;j<n;j++){
{
XMixed tag=nlist.asListMixed().element(j);
colorTable.set(tag.asString(),i);
}
}
}
}
}
}
void addToColorsList(XMixed tag, XMixed color){
XListMixed nlist=new XListMixed();
nlist=colorsList.element(color.asInt()).asListMixed();
nlist.modify(0,-1,X.chain(tag,new XListMixed(1)));
colorsList.lset(color.asInt(),XMixed.New(nlist));
}
void removeFromColorsList(XMixed tag, XMixed color){
XMixed nlist=colorsList.element(color.asInt());
int where=nlist.asListString().search(tag.asString());
colorsList.lset(color.asInt(),XMixed.New(nlist.asListString().replace(where,XMixed.New(where),new XListString(0))));
}
void replaceInColorsList(XMixed oldtag, XMixed newtag, XMixed color){
XMixed nlist=colorsList.element(color.asInt());
int where=nlist.asListString().search(oldtag.asString());
colorsList.lset(color.asInt(),XMixed.New(nlist.asListMixed().replace(where,XMixed.New(where),X.chain(newtag,new XListMixed(1)))));
}
void registerDownload(XListMixed rec, XListString filelist){
XListMixed drec=new XListMixed();
XMixed DB=Xpdb.open("downloads.db","rw");
if (!DB.equals(0)) {
{
XMixed title=rec.element(0);
XMixed ver=rec.element(1);
XMixed kb=rec.element(3);
// Stored as ver, title, filelist, kb; rec element 2 is not used.
Xpdb.insert(DB,Integer.MAX_VALUE,Xpdb.pack(X.chain(kb,X.chain(XMixed.New(filelist),X.chain(title,X.chain(ver,new XListMixed(4))))),"uvvu"));
Xpdb.close(DB);
}
}
// Refreshed even when the database fails to open.
version_list=_ext.bible_list().asListMixed();
trace("::version_list");
}
int openNewsPage(){
String ver=versionAsNumber();
String url=server + "/cgi-bin/news?ver=";
url=url + escapeURL(XMixed.New(ver));
url=url + "&pl=" + Xos.name() + "&ed=";
url=url + escapeURL(XMixed.New(programTitle));
return Xos.open(url);
}
int openHelpPage(){
String ver=versionAsNumber();
String url=server + "/cgi-bin/guide?ver=";
url=url + escapeURL(XMixed.New(ver));
url=url + "&pl=" + Xos.name() + "&ed=";
url=url + escapeURL(XMixed.New(programTitle));
return Xos.open(url);
}
}
