/*
 * Holds the app's search state in two independent State slots, a normal one and a from-here one,
 * plus a topic list shared by both. isFromHereSearch chooses the slot that every search getter and
 * setter reads or writes, so the flag has to be set before those calls. Everything is Serializable
 * so the state can be stored as a whole.
 */
package de.norviza.android.application;

import de.norviza.android.data.SearchInfoWrapper;
import de.norviza.android.localtops.LocalTopsHelper.LTSearch;
import de.mellalor.oetb_search.results.support.xml_objects.id_value_pairs.Topic;
import de.mellalor.search_service.IReadRequest;

import java.io.Serializable;
import java.util.ArrayList;

public class AppInstanceState implements Serializable{

       /**
        * Within a slot, search and localTopsSearch are mutually exclusive: each setter clears the
        * other one. searchInfo starts as an empty wrapper.
        */
       private class State implements Serializable{

           private IReadRequest search;
           private LTSearch localTopsSearch;
           private SearchInfoWrapper searchInfo = new SearchInfoWrapper();

           public void setSearchInfo(SearchInfoWrapper info){
               searchInfo = info;
           }


           public void setSearch(IReadRequest search){
               this.localTopsSearch = null;
               this.search = search;
           }


           public void setLocalTopsSearch(LTSearch lcs){
               localTopsSearch = lcs;
               this.search = null;
           }


           public LTSearch getLTSearch(){
               return localTopsSearch;
           }


           /**
            * True while either kind of search is stored in this slot.
            */
           public boolean canStartMapSearch(){
               return search != null || localTopsSearch != null;
           }
       }


       /**
        * Example: setIsFromHereSearch(true) and then setSearch(r) stores r in fromHereState. After
        * setIsFromHereSearch(false), getSearch returns the normal slot's value, which r did not
        * change.
        */
       boolean isFromHereSearch = false;
       private State fromHereState = new State();
       private State state = new State();
       private ArrayList<Topic> topics = new ArrayList<>();


       public void setIsFromHereSearch(boolean isFromHere){
           this.isFromHereSearch = isFromHere;
       }


       public boolean isFromHereSearch(){
           return isFromHereSearch;
       }


       public IReadRequest getSearch(){
           return getCurrentState().search;
       }


       public void setSearch(IReadRequest search){
           getCurrentState().setSearch(search);
       }


       public void setLocalTopsSearch(LTSearch lcs){
           getCurrentState().setLocalTopsSearch(lcs);
       }


       public LTSearch getLTSearch(){
           return getCurrentState().getLTSearch();
       }


       public boolean canStartMapSearch(){
           return getCurrentState().canStartMapSearch();
       }


       public SearchInfoWrapper getSearchInfo(){
           return getCurrentState().searchInfo;
       }


       public void setSearchInfo(SearchInfoWrapper info){
           getCurrentState().setSearchInfo(info);
       }


       private State getCurrentState(){
           if (isFromHereSearch){
               return fromHereState;
           }
           return state;
       }


    /**
     * Topics are not tied to a slot, so both search modes see the same list. The setter stores the
     * given reference.
     */
    public ArrayList<Topic> getTopics() {
        return topics;
    }


    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics;
    }
}
